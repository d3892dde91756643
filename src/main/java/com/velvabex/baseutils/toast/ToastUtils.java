/*
 * Shows a short toast from any thread. The application context is used when there is one, and a
 * call made off the main thread is posted to a handler on the main looper.
 */
package com.velvabex.baseutils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    /**
     * Bound to the main looper once, so anything posted here runs on the main thread, whichever
     * thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        // A null context or message makes the call do nothing.
        if (context == null || msg == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Posted from a background thread, the toast appears later, after the caller has
            // already returned.
            MAIN.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
