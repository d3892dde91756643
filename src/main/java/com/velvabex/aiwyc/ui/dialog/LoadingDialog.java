/*
 * Inflates the spinner layout and sets its message in the constructor, so the text is ready before
 * the first show; showDialog is the guarded way to display it.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velvabex.aiwyc.R;

/**
 * Small modal spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final Context hostContext;
    /**
     * Protected so that LoadingDialog2 can change the text after construction.
     */
    protected final TextView messageText;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.DialogStyle);
        this.hostContext = context;
        setContentView(R.layout.dialog_loading);
        messageText = findViewById(R.id.loading_message_tv);
        messageText.setText(message);
    }

    /**
     * Shows the dialog unless its activity is already finishing, which would make show() throw.
     */
    public void showDialog() {
        // Only an Activity host is checked; any other Context goes straight to show().
        if (hostContext instanceof Activity && ((Activity) hostContext).isFinishing()) {
            return;
        }
        show();
    }
}
