/*
 * Wraps two account requests, feedback and an invoice application, each sent as one
 * ChatApi.sendChat command whose param is the arguments serialized to JSON by Gson. The Context
 * given at construction goes with every send, and the caller's callback is passed straight to
 * sendChat.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.net.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Account service requests sent from the "mine" screens: feedback (command 1112 SendAdvice) and
 * invoice applications (command 1177 ApplyInvoice). The reply goes to the
 * caller's callback as ChatApi.sendChat delivers it.
 */
public class ServerApiClient {

    private final Context context;

    public ServerApiClient(Context context) {
        this.context = context;
    }

    /**
     * Sends a feedback message; pics holds the uploaded picture URLs, one per line.
     */
    public void submitFeedback(String title, String type, String content, String contact, String pics, StringCallback callback) {
        // A HashMap, so the order of keys in the JSON text is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("contact", contact);
        params.put("pics", pics);
        ChatApi.sendChat(context, "1112", new Gson().toJson(params), callback);
    }

    /**
     * Applies for an invoice of a bill; params carries the bill and invoice header fields.
     */
    public void queryStatus(Map<String, Object> params, StringCallback callback) {
        // params is serialized as given; no key is added or checked here.
        ChatApi.sendChat(context, "1177", new Gson().toJson(params), callback);
    }
}
