/*
 * Callback for server requests in which only onSuccess is abstract, so a lambda can implement it.
 * The other three methods delegate to CallbackHelper and can be overridden one at a time.
 */
package com.velvabex.aiwyc.net;

import java.util.List;

/**
 * Result of a server request. onSuccess gets the reply text; onFailed a message for the user.
 * onListReady and onPairReady carry extra results (a code with a list of words, or a code with a
 * message, e.g. "500" for no network); by default these three are ignored.
 */
public interface StringCallback {

    void onSuccess(String data);

    /**
     * Without an override, a failure reaches only CallbackHelper's empty body; ExtractWordActivity
     * overrides it to close its loading dialog.
     */
    default void onFailed(String message) {
        CallbackHelper.notifyResult(this, message);
    }

    default void onListReady(String key, List<?> list) {
        CallbackHelper.notifyList(this, key, list);
    }

    default void onPairReady(String key, String value) {
        CallbackHelper.notifyPair(this, key, value);
    }
}
