/*
 * Inflates the agreement layout on first show and wires three taps: close, open the agreement
 * page, and confirm. The callback may be set at any time before the confirm tap, or never; without
 * one, confirm only closes.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.VoidCallback;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;

/**
 * Asks the user to accept the membership agreement before paying. Confirming runs the callback and
 * closes the dialog; the agreement text opens the agreement page while the dialog stays open.
 */
public class AgreementDialog extends Dialog {

    private static final String AGREEMENT_URL =
            "http://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=伪原创&abb=Example&c=ExampleCompany&type=xz";

    /**
     * HelpActivity.start needs a Context to open the page; the one given to the constructor is
     * used.
     */
    private final Context context;
    private VoidCallback callback;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setCallback(VoidCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        findViewById(R.id.m_cancle_iv).setOnClickListener(v -> dismiss());
        findViewById(R.id.m_xieyi_tv).setOnClickListener(v -> HelpActivity.start(context, "会员协议", AGREEMENT_URL));
        // The callback runs first, then the dialog closes, whether a callback was set or not.
        findViewById(R.id.m_sure_tv).setOnClickListener(v -> {
            if (callback != null) {
                callback.onVoidEvent();
            }
            dismiss();
        });
    }
}
