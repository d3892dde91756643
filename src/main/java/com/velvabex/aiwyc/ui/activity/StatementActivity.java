/*
 * Shows the permission statement with links to the privacy policy and user agreement, and reports
 * the answer on the "refresh" bus tag instead of returning a result. Agree posts "agree_xieyi";
 * cancel or back posts "refuse_xieyi"; each then finishes the activity, and SplashActivity's
 * onRefresh handles those two names.
 */
package com.velvabex.aiwyc.ui.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

    TextView nameTextView;
    TextView xieyiTextView;
    TextView cancelTextView;
    TextView sureTextView;
    TextView contentTextView;

    /**
     * Shared by both spannable texts below; each click opens HelpActivity with the matching URL
     * from AppConfig.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startFromActivity(StatementActivity.this, getString(R.string.app_name) + "隐私政策", AppConfig.getPrivacyUrl());
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startFromActivity(StatementActivity.this, "用户服务条款", AppConfig.getUserAgreementUrl());
        }
    };


    @Override
    protected void initView() {
        nameTextView = findViewById(R.id.m_name_tv);
        xieyiTextView = findViewById(R.id.m_xieyi_tv);
        cancelTextView = findViewById(R.id.m_cancle_tv);
        sureTextView = findViewById(R.id.m_sure_tv);
        contentTextView = findViewById(R.id.m_content_tv);
        nameTextView.setText("感谢您使用" + getString(R.string.app_name));
        String tip = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        final SpannableStringBuilder sp2 = new SpannableStringBuilder(tip);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));//设置超链接颜色
        // Offsets are fixed to the tip string: indices 9 to 15 cover 《隐私政策》 and 16 to 22 cover
        // 《用户协议》, brackets included, so editing the text means recounting them.
        sp2.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(span2, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));//设置超链接颜色
        sp2.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(span3, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        xieyiTextView.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiTextView.setText(sp2);

        String content = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/ICCID）、设备序列号（MEID）、产品序列号（SN码）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");
        final SpannableStringBuilder sp = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3661"));//设置超链接颜色
        // Counting back from the end, which is 详情。 after 隐私政策, the range length-7 to length-3
        // covers exactly 隐私政策; this holds only while the text ends that way.
        sp.setSpan(privacySpan, content.length() - 7, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(span, content.length() - 7, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setText(sp);

        sureTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    /**
     * Back counts as refusal, so leaving this way still sends an answer to the subscriber.
     */
    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new RxEvent("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each button posts its event and then finishes; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh", new RxEvent("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh", new RxEvent("agree_xieyi"));
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }
}
