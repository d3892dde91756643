/*
 * Read-only reply holder with no setters: code and message report the outcome, and data carries
 * the string payload.
 */
package com.velvabex.aiwyc.requests.bean;

/**
 * Reply of the stream host whose payload is a plain string in "data" (command 1018).
 */
public class NetBean {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
