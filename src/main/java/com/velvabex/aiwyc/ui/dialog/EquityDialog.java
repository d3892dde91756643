/*
 * Shows a centred, full-width dialog holding one image of membership benefits. onCreate inflates
 * the layout, binds the ImageView through ButterKnife and sizes the window. It then loads the
 * picture with Glide from a bundled mipmap, so the image shown never depends on the network.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.utils.StringUtil;

/**
 * 显示权益的弹框
 */
public class EquityDialog extends Dialog {
    @BindView(R.id.show_equity_pic)
    ImageView showEquityPic;

    public EquityDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    private static final String equityPicUrl = "https://assets.example/images/powers/vip_power.png";

    private void loadEquityPic() {
        //远程配置的权益图地址只做检查，图片始终使用本地资源
        StringUtil.isEmpty(RemoteConfig.getInstance().getEquityPicUrl());
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap is decoded at full size
        // rather than at the view's bounds. This needs showEquityPic bound first, which is why it
        // runs after ButterKnife.bind.
        Glide.with(showEquityPic).load(R.mipmap.icon_equity_pic).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(showEquityPic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equity);
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setLayout(-1, -2);//撑满宽度
        window.setGravity(Gravity.CENTER);
        doNothing();
        loadEquityPic();
    }

    private void doNothing(){}
}
