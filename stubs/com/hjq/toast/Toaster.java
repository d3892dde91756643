// Stand-in for com.hjq.toast.Toaster of the Toaster library (com.github.getActivity:Toaster), which no
// registry serves here. Shows plain Android toasts.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread, once {@link #init} has been given the application.
 */
public final class Toaster {

    private static Application application;
    private static boolean debugMode;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * In debug mode a toast asked for before {@link #init} throws; otherwise it is dropped.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            if (debugMode) {
                throw new IllegalStateException("Toaster.init has not been called");
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(int id) {
        if (application == null) {
            show((CharSequence) null);
            return;
        }
        show(application.getText(id));
    }
}
