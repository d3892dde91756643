/*
 * Adds repeat-safe show and close calls to LoadingDialog and reports the two ways the dialog can
 * end to LoadingCallback.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.content.Context;

/**
 * Loading dialog whose owner is told when the user cancels it with back (onCancel) and when the
 * code closes it (onFinish).
 */
public class LoadingDialog2 extends LoadingDialog {

    private final LoadingCallback callback;

    public LoadingDialog2(Context context, String message, LoadingCallback callback) {
        super(context, message);
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        // Fires only when the user cancels, since outside touches are off. A plain dismiss from
        // cancelLoading does not count as a cancel, so that path calls onFinish instead.
        setOnCancelListener(dialog -> callback.onCancel());
    }

    public void showLoading() {
        if (!isShowing()) {
            showDialog();
        }
    }

    public void cancelLoading() {
        // Repeated calls report onFinish once, because isShowing is false after the first dismiss;
        // after a user cancel it is not reported at all.
        if (isShowing()) {
            dismiss();
            callback.onFinish();
        }
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public interface LoadingCallback {
        void onCancel();

        void onFinish();
    }
}
