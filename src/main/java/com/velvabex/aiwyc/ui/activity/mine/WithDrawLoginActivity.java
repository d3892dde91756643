/*
 * Offers two logins that both end in LoginManager and then in this activity's LoginCallback. One
 * is a phone number plus SMS code, checked on the device against the code returned for that same
 * number. The other is WeChat authorization through UMShareAPI, whose answer is turned into
 * ParamsInfos. Both require the terms box to be ticked and stop when Utils.isShowLoginPermission
 * returns true. The state kept between calls is the last sent code and phone and the countdown
 * timer.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.SmsCodeSender;
import com.velvabex.aiwyc.login.LoginManager;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.activity.SplashActivity;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.Map;

/**
 * Login shown by SetActivity, as the only screen left, after the user withdraws privacy consent.
 * It is MobileLoginActivity's phone-code login with WeChat as the only other way in. Logging in
 * accepts the terms again (the saved version) and restarts the app from the splash screen. The
 * views are bound by WithDrawLoginActivity_ViewBinding.
 */
public class WithDrawLoginActivity extends BaseActivity implements LoginManager.LoginCallback {

    /**
     * One minute: after a code is sent, the code button stays disabled this long.
     */
    private static final long CODE_MILLIS = 60 * 1000L;
    /**
     * The review phone number logs in with this fixed code and gets no SMS.
     */
    private static final String REVIEW_CODE = "1234";

    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;
    ImageView mChoiceIv;

    /**
     * Changed only through setAgreed, so the flag and the check image always match.
     */
    private boolean agreed;
    /**
     * sentCode and sentPhone are set together, only on a successful send. Both stay null until
     * then, so a non-review number cannot pass the code check before a code arrives.
     */
    private String sentCode;
    private String sentPhone;
    private CountDownTimer codeTimer;
    private UMShareAPI shareApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_login;
    }

    @Override
    protected void initView() {
        // Must run first; it fills mPhoneEt, mCodeEt, mCodeTv and mChoiceIv, which every other
        // method uses.
        ButterKnife.bind(this);
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
    }

    /**
     * Called by the generated binding for every bound click; ids not listed here do nothing.
     */
    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_code_tv) {
            requestCode();
        } else if (id == R.id.m_choice_iv) {
            setAgreed(!agreed);
        } else if (id == R.id.m_login_tv) {
            loginByPhone();
        } else if (id == R.id.user_statement) {
            HelpActivity.startFromActivity(this, "用户服务条款", AppConfig.getUserAgreementUrl());
        } else if (id == R.id.privacy) {
            HelpActivity.startFromActivity(this, getString(R.string.app_name) + "隐私政策", AppConfig.getPrivacyUrl());
        } else if (id == R.id.m_mobile_ll) {
            startActivity(new Intent(this, LoginActivity.class));
            // This screen finishes, so back from LoginActivity does not return here.
            finish();
        } else if (id == R.id.wx) {
            loginByWeChat();
        }
    }

    private void setAgreed(boolean agreed) {
        this.agreed = agreed;
        mChoiceIv.setImageResource(agreed ? R.mipmap.icon_choice_blue : R.mipmap.icon_unchoose);
    }

    /**
     * Without the ticked box the terms sheet is shown instead; accepting it ticks the box and the
     * user taps again.
     */
    private boolean checkAgreed() {
        if (!agreed) {
            // Accepting the sheet only ticks the box; this call still returns false, and the login
            // does not continue by itself.
            DialogUtils.showPrivacyDialog(this, (dialog, v) -> setAgreed(true));
        }
        return agreed;
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号!");
            return false;
        }
        if (!TextValidator.isMobile(phone)) {
            ToastUtils.show(this, "手机号格式不正确!");
            return false;
        }
        return true;
    }

    /**
     * The server answers with the code itself, which the login compares locally.
     */
    private void requestCode() {
        String phone = mPhoneEt.getText().toString();
        // The review number never requests an SMS; it logs in with REVIEW_CODE instead. A bad
        // number has already been reported by checkPhone's toast.
        if (!checkPhone(phone) || phone.equals(TextValidator.getReviewPhone())) {
            return;
        }
        new SmsCodeSender(this).sendSmsCode(new StringCallback() {
            @Override
            public void onSuccess(String code) {
                // The fields and the button are only touched on the UI thread, through
                // runOnUiThread.
                runOnUiThread(() -> {
                    sentCode = code;
                    sentPhone = phone;
                    ToastUtils.show(WithDrawLoginActivity.this, "验证码已发送!");
                    startCountdown();
                });
            }

            @Override
            public void onFailed(String message) {
                runOnUiThread(() -> ToastUtils.show(WithDrawLoginActivity.this, "验证码发送失败，请稍后再试"));
            }
        }, phone);
    }

    /**
     * Disables the button for CODE_MILLIS and shows the seconds left. The seconds are an integer
     * division, so 45800 ms left shows "45s". onFinish restores the text, the click and the
     * colour.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setTextColor(ContextCompat.getColor(this, R.color.third_color));
        codeTimer = new CountDownTimer(CODE_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCodeTv.setText("获取验证码(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                mCodeTv.setText("获取验证码");
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(ContextCompat.getColor(WithDrawLoginActivity.this, R.color.red));
            }
        }.start();
    }

    private void loginByPhone() {
        String phone = mPhoneEt.getText().toString();
        String code = mCodeEt.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入验证码!");
            return;
        }
        if (!checkAgreed()) {
            return;
        }
        // The review number always expects "1234". A number equal to sentPhone expects sentCode.
        // Any other number expects null and fails. For example, a code sent to one number is
        // rejected after the user edits the field to another.
        String expected = phone.equals(TextValidator.getReviewPhone()) ? REVIEW_CODE
                : (phone.equals(sentPhone) ? sentCode : null);
        if (!code.equals(expected)) {
            ToastUtils.show(this, "验证码不正确!");
            return;
        }
        // Checked last, so no permission prompt appears for input that would be rejected anyway.
        if (Utils.isShowLoginPermission(this)) {
            return;
        }
        // The loading dialog is closed again in onSuccess or onFailed.
        showLoading("登录中...");
        LoginManager.getInstance(this).sendSmsLogin(phone, this);
    }

    private void loginByWeChat() {
        // The terms are checked before permissions. The loading dialog opens before authorization
        // starts; onError and onCancel close it, and onComplete leaves it to the LoginCallback.
        if (!checkAgreed() || Utils.isShowLoginPermission(this)) {
            return;
        }
        showLoading("登录中...");
        shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ParamsInfos paramsInfos = new ParamsInfos();
            paramsInfos.authtype = "weixin";
            paramsInfos.authname = data.get("name");
            paramsInfos.authpassword = data.get("unionid") + "examplecorp";
            paramsInfos.authunionid = data.get("unionid");
            paramsInfos.name = data.get("name");
            // Only the exact value "男" maps to "m"; any other value, a missing one included,
            // becomes "f".
            paramsInfos.sex = "男".equals(data.get("gender")) ? "m" : "f";
            paramsInfos.qq = "";
            paramsInfos.telephone = "";
            paramsInfos.weixin = "";
            paramsInfos.email = "";
            paramsInfos.photo = data.get("iconurl");
            LoginManager.getInstance(WithDrawLoginActivity.this).login(paramsInfos, WithDrawLoginActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoading();
            // A missing app is recognised only by that text inside the exception message. Any
            // other error, or a null message, shows the generic failure.
            boolean notInstalled = t != null && t.getMessage() != null && t.getMessage().contains("没有安装应用");
            ToastUtils.show(WithDrawLoginActivity.this, notInstalled ? "请先安装微信！" : "登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoading();
        }
    };

    @Override
    public void onSuccess() {
        runOnUiThread(() -> {
            // Stored before SplashActivity starts, so the value is in place when the app restarts.
            SPUtils.put("version", Integer.valueOf(Utils.getVersionCode()));
            dismissLoading();
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
    }

    @Override
    public void onFailed(String msg) {
        runOnUiThread(() -> {
            dismissLoading();
            ToastUtils.show(this, msg);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever sent. Cancelling stops onTick from updating
        // views of a destroyed activity.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, so the authorization started in loginByWeChat
        // can report back to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
