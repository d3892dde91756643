/*
 * Shows the privacy consent dialog. onCreate makes the window full width and centered, titles it
 * with the app name, and builds the body text with two blue tappable ranges that open the user
 * agreement and privacy pages in HelpActivity. Tapping agree or disagree posts "agree_xieyi" or
 * "refuse_xieyi" on the "refresh" bus tag and then dismisses the dialog.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.AppConfig;

public class PrivacyDialog extends Dialog implements View.OnClickListener{


    Context context;

    TextView titleTv;
    TextView contentTv;
    TextView agreeTv,disagreeTv;

    public PrivacyDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each button posts its event before dismissing, so the event goes out even though the
        // dialog closes.
        switch (v.getId()){
            case R.id.agreement:
                RxBus.get().post("refresh", new RxEvent("agree_xieyi"));
                dismiss();
                break;

            case R.id.disagreement:
                RxBus.get().post("refresh", new RxEvent("refuse_xieyi"));
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);

        Window window = getWindow();
        // getWindow() can return null, so sizing, animation and gravity are applied only when a
        // window exists.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }

        titleTv = findViewById(R.id.m_title_tv);
        contentTv = findViewById(R.id.content);
        agreeTv = findViewById(R.id.agreement);
        disagreeTv = findViewById(R.id.disagreement);

        titleTv.setText("欢迎使用" + context.getString(R.string.app_name));


        String string = "感谢您选择并信赖我们的产品！为保障您的隐私与个人信息安全，我们将始终采用互联网行业通用的技术手段及数据安全防护措施。关于具体的保护细则，您可通过查阅完整的《用户协议》和《隐私协议》进行深入了解。若您认可上述内容，请点击 “同意并继续”，开启我们的服务体验。";

        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);

//设置前景色（字体颜色）
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5490FF"));
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#5490FF"));



        // The offsets are fixed at 77–83 and 84–90, six characters each with one character between
        // them. Editing the text before them moves the links off the titles. The span fields are
        // initialized at construction, so they are already non-null here.
        spannableString.setSpan(userAgreementSpan, 77, 77+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 77+7, 77+7+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two separate color spans are needed, because setting the same span object again on a
        // Spannable moves it instead of adding a second range.
        spannableString.setSpan(blueSpan, 77, 77+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(blueSpan2, 77+7, 77+6+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //注意：此处一定要设置控件可以点击，否则效果无法显示！！！！
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(spannableString);

        agreeTv.setOnClickListener(this);
        disagreeTv.setOnClickListener(this);

    }


    /**
     * Opens HelpActivity with the user agreement URL from AppConfig. It uses the dialog's stored
     * context rather than the tapped widget.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(context,"用户协议", AppConfig.getUserAgreementUrl());

        }
    };


    /**
     * Opens HelpActivity with the privacy URL from AppConfig, linked to the second fixed range.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(context,"隐私协议", AppConfig.getPrivacyUrl());
        }
    };
}
