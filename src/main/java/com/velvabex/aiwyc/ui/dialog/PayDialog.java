/*
 * Shows a full-width payment picker anchored to the bottom of the screen. onCreate installs the
 * dialog_pay layout, binds the m_alipay_ll, m_wx_ll and cancel views, and hides the m_wx_ll row
 * when RemoteConfig turns that option off. Each click goes through handleClick, which reports a
 * payment type to the listener and closes the dialog, or just closes it for cancel.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.login.RemoteConfig;

public class PayDialog extends Dialog {

    Context context;
    ItemClickListener payListener;

    private View alipayLayout, wxLayout, cancelView;
    int payType;
    public PayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onCancelClick(View view){
        handleClick(view);
    }

    private void onWxClick(View view){
        handleClick(view);
    }
    private void onAlipayClick(View view){
        handleClick(view);
    }

    private void bindViews(View view) {
        alipayLayout = view.findViewById(R.id.m_alipay_ll);
        wxLayout = view.findViewById(R.id.m_wx_ll);
        cancelView = view.findViewById(R.id.m_cancle_tv);

        alipayLayout.setOnClickListener(v -> onAlipayClick(v));
        wxLayout.setOnClickListener(v -> onWxClick(v));
        cancelView.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * The m_alipay_ll row reports 2 and the m_wx_ll row reports 1 to payListener. The listener is
     * called without a null check, so setPayListener must run before a payment row can be tapped.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_alipay_ll) {
            payListener.onItemsClick(2);
            dismiss();
        } else if (id == R.id.m_wx_ll) {
            payListener.onItemsClick(1);
            dismiss();
        } else if (id == R.id.m_cancle_tv) {
            dismiss();
        }
    }

    public void setPayListener(ItemClickListener listener){
        payListener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pay);
        // Views are bound from the decor view right after the layout is set, so the click
        // listeners are in place before the window is styled.
        bindViews(getWindow().getDecorView());

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        // The row's visibility is read from RemoteConfig once, in onCreate, not on each click.
        findViewById(R.id.m_wx_ll).setVisibility(RemoteConfig.getInstance().isShowWechatPay()?View.VISIBLE:View.GONE);
    }
}
