/*
 * Shows a full-width dialog anchored to the bottom of the screen, built from the
 * dialog_ad_to_charge layout. onCreate sets the content and binds the three old-price labels and
 * the confirm view from the decor view. It then sizes, animates and places the window, and finally
 * strikes through the old prices. Tapping confirm reports 1 to the registered ItemClickListener
 * and closes the dialog. setListener must be called before that tap, because the handler calls the
 * listener without a null check.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.R;

public class AdToChargeDialog extends Dialog {

    Context context;

    public AdToChargeDialog(@NonNull Context context) {

        super(context, R.style.DialogStyle);
        this.context = context;
    }

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private TextView oldPriceTv1, oldPriceTv2, oldPriceTv3;

    private View sureView;

    private void onSureClicked(View v) {
        handleSureClick(v);
    }

    /**
     * Looks the views up from the decor view, so it must run after setContentView or every lookup
     * would find nothing.
     */
    private void bindViews(View root) {
        oldPriceTv1 = root.findViewById(R.id.old_price_tv_1);
        oldPriceTv2 = root.findViewById(R.id.old_price_tv_2);
        oldPriceTv3 = root.findViewById(R.id.old_price_tv_3);
        sureView = root.findViewById(R.id.m_sure_tv);
        sureView.setOnClickListener(this::onSureClicked);
    }

    /**
     * Reports 1 to the listener before dismissing, so the listener runs while the dialog is still
     * showing.
     */
    private void handleSureClick(View v) {
        if (v.getId() == R.id.m_sure_tv) {
            listener.onItemsClick(1);
            dismiss();
        }
    }

    /*
     * 设置删除线
     */
    public void strikeOldPrices() {
        // setFlags replaces the whole flag set with only strike-through, which also clears
        // anti-aliasing, so each label turns it back on right after.
        oldPriceTv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceTv1.getPaint().setAntiAlias(true);//抗锯齿
        oldPriceTv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceTv2.getPaint().setAntiAlias(true);//抗锯齿
        oldPriceTv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceTv3.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_to_charge);
        // The decor view is fetched only after setContentView, so the inflated layout is already
        // inside it when bindViews searches.
        View root = getWindow().getDecorView();

        bindViews(root);

        Window window = getWindow();
        if (window != null) {
            //修改弹窗宽度
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //窗口动画
            window.setWindowAnimations(R.style.BottomAnimStyle);
            //底部出现
            window.setGravity(Gravity.BOTTOM);
        }


        // Must come after bindViews: the three price fields are null until then, so calling
        // strikeOldPrices earlier would throw.
        strikeOldPrices();
    }

}
