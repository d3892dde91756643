/*
 * Read-only reply holder: code and message report the outcome, and data lists the products.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

/**
 * Reply of the product list command (10201).
 */
public class VipProductRsp {

    private int code;
    private String message;
    private List<VipProducts> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<VipProducts> getData() {
        return data;
    }
}
