/*
 * Shows a bottom sheet with two choices and reports the user's pick as a number to a listener the
 * caller supplies. The caller builds the dialog, sets the listener and then shows it. onCreate
 * inflates the layout, binds the two click targets through ButterKnife, and pins the window
 * full-width at the bottom with a slide animation. A tap on the charge text sends 1 and a tap on
 * the ad text sends 2, and either tap closes the dialog.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.ItemClickListener;

/**
 * 观看视频类型选择
 */
public class AdSelectDialog extends Dialog {

    Context context;
    /**
     * Must be set before either option is tapped, because onViewClicked calls it without a null
     * check.
     */
    ItemClickListener listener;

    public AdSelectDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_select);
        ButterKnife.bind(this);

        Window window = getWindow();
        if(window != null) {
            // The height of -2 (WRAP_CONTENT) keeps the sheet only as tall as its layout.
            window.setLayout(-1, -2);//撑满宽度
            window.setWindowAnimations(R.style.BottomAnimStyle); // 添加动画
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        }
    }

    @OnClick({R.id.m_charge_tv, R.id.m_ad_tv})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_charge_tv:
                listener.onItemsClick(1);
                dismiss();
                break;
            case R.id.m_ad_tv:
                listener.onItemsClick(2);
                dismiss();
                break;
        }
    }
}
