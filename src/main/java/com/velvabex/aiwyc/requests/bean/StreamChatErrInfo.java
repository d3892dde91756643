/*
 * Read-only holder of a chat reply that arrived whole rather than streamed. code and message
 * report the outcome, and the strings sit in data.results; data is null if it was never set.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

/**
 * Non-streamed reply of a chat stream request: code, message and the results in data.
 */
public class StreamChatErrInfo {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<String> results;

        public List<String> getResults() {
            return results;
        }
    }
}
