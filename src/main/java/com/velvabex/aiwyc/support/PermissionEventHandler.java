/*
 * Event handler for the customer-service SDK's permission event; it keeps the context given at
 * construction.
 */
package com.velvabex.aiwyc.support;

import android.content.Context;

import com.qiyukf.unicorn.api.event.UnicornEventBase;

/**
 * Handler the app gives the customer-service SDK for its permission-request event (type 5), so
 * that the SDK's permission prompts run in the app's context.
 */
public class PermissionEventHandler implements UnicornEventBase {

    /**
     * Stored as given, so passing an activity keeps that activity reachable for as long as the
     * handler is.
     */
    private final Context context;

    public PermissionEventHandler(Context context) {
        this.context = context;
    }
}
