/*
 * Builds a modal prompt from the dialog_vip_xieyi layout with the DialogStyle theme, and
 * ButterKnife.bind in onCreate routes the three clicks to onViewClicked. Callers create it, call
 * setListener and then show it.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.net.VoidCallback;

/**
 * Agreement prompt: the sure button calls listener.onVoidEvent then dismisses, cancel only
 * dismisses, and the agreement text opens HelpActivity while the dialog stays open.
 */
public class ShowVipXieyiDialog extends Dialog {
    Context context;
    int mode;
    VoidCallback listener;

    public ShowVipXieyiDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Must be called before the sure button is tapped, because onViewClicked invokes the listener
     * without a null check.
     */
    public void setListener(VoidCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        // Binding comes after setContentView so that the ids it looks up are already inflated.
        ButterKnife.bind(this);


    }


    @OnClick({R.id.m_cancle_iv, R.id.m_xieyi_tv, R.id.m_sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // The callback runs while the dialog is still showing; dismiss follows it.
                listener.onVoidEvent();
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // The cast requires the dialog to have been built with an Activity context; any
                // other Context throws ClassCastException here.
                HelpActivity.start((Activity) context, "会员协议",
                        "http://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=伪原创&abb=Example&c=ExampleCompany&type=xz");
                break;
        }
    }

}
