/*
 * Static no-op methods that StringCallback's default methods delegate to; the class cannot be
 * instantiated, and a body changed here changes the default for every callback that does not
 * override it.
 */
package com.velvabex.aiwyc.net;

import java.util.List;

/**
 * Default bodies of StringCallback's optional methods: a callback that does not handle these
 * results ignores them.
 */
public final class CallbackHelper {

    private CallbackHelper() {
    }

    public static void notifyList(StringCallback callback, String key, List<?> list) {
    }

    public static void notifyPair(StringCallback callback, String key, String value) {
    }

    public static void notifyResult(StringCallback callback, String message) {
    }
}
