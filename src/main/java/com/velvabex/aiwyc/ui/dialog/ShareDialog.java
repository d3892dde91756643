/*
 * Shows a full-width share sheet at the bottom of the screen from the dialog_share layout. It
 * binds three tappable views and routes all of them through one click handler. The handler maps
 * each view to a result code for the registered ItemClickListener. setListener must be called
 * before the share options are tapped, since the handler calls the listener directly.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.R;

public class ShareDialog extends Dialog {

    Context context;
    private View closeView, posterView, wxView;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onWxClick(View v)         { handleClick(v); }
    private void onPosterClick(View v)     { handleClick(v); }
    private void onCloseClick(View v)      { handleClick(v); }

    private void bindViews(View root) {
        closeView  = root.findViewById(R.id.m_close_iv);
        posterView = root.findViewById(R.id.m_poster_ll);
        wxView     = root.findViewById(R.id.m_wx_ll);

        closeView.setOnClickListener(this::onCloseClick);
        posterView.setOnClickListener(this::onPosterClick);
        wxView.setOnClickListener(this::onWxClick);
    }

    /**
     * WeChat reports 2 and poster reports 1, then both dismiss. Close dismisses without notifying
     * the listener.
     */
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.m_wx_ll:
                listener.onItemsClick(2);
                dismiss();
                break;
            case R.id.m_poster_ll:
                listener.onItemsClick(1);
                dismiss();
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        // The decor view is taken after setContentView, so bindViews can find the inflated
        // children inside it.
        View root = getWindow().getDecorView();
        bindViews(root);

        // Set after the content so the window fills the width, wraps its height and sits at the
        // bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

}
