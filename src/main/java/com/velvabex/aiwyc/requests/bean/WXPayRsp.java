/*
 * Read-only reply holder: code and message report the outcome, and the order itself is in data.
 */
package com.velvabex.aiwyc.requests.bean;

/**
 * Reply of the unified order commands (10401, 10402); data is null when no order was created.
 */
public class WXPayRsp {

    private int code;
    private String message;
    private WXPayData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public WXPayData getData() {
        return data;
    }
}
