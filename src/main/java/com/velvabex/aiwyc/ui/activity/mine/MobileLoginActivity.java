/*
 * Runs phone-number login with SMS code checking, plus WeChat and QQ login through UMShareAPI.
 * Every bound view's click goes to onViewClicked. It checks the input and the terms checkbox state
 * (agreed), then does one of three things: requests an SMS code, compares the typed code with the
 * code and phone from the last successful send, or starts platform authorization. A completed
 * authorization becomes a ParamsInfos for LoginManager. LoginManager callbacks and SMS failures
 * post Messages to handler, which shows toasts, stores the version code and finishes the screen.
 * The countdown runnable runs on the same handler, so clearing it in onDestroy stops both.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.SmsCodeSender;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.login.LoginManager;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.dialog.BottomDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class MobileLoginActivity extends BaseActivity implements LoginManager.LoginCallback {

    /**
     * phone and inputCode are re-read from the edit fields on each click, so they always reflect
     * the field contents at the moment of the last click.
     */
    String phone, inputCode;
    String pendingText;
    String loadingMessage;
    /**
     * sentCode and lastPhone are set only in the success callback of a send, and they are the pair
     * that a typed code and phone must match. Before any successful send, both are null and a
     * normal login always fails the code check.
     */
    String sentCode;
    String lastPhone;
    /**
     * 免短信验证的手机号及其固定验证码
     */
    String reviewPhone, reviewCode;
    /**
     * 友盟第三方登录
     */
    UMShareAPI shareApi;
    /**
     * 是否同意条款
     */
    boolean agreed = false;

    // 验证码倒计时总秒数
    private final int codeTotalSeconds = 60;
    /**
     * 倒计时剩余秒数
     */
    private int countdown;
    /**
     * 保存版本号并用手机号登录
     */
    public final int versionMessageWhat = 2000;
    /**
     * 登录成功
     */
    public final int successWhat = 0;
    /**
     * 登录失败
     */
    public final int failWhat = 1;
    /**
     * 验证码已发送
     */
    public final int codeSentWhat = 2;
    /**
     * Toast 提示
     */
    public final int toastWhat = 3;

    /**
     * Built during field initialization, so it uses the looper of the thread that constructs the
     * activity, which is the main thread. This lets results from other threads update views
     * through posted messages. Returning false lets Handler's own handleMessage run as well.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case successWhat:
                    // Stores the current version code before closing, just as versionMessageWhat
                    // does before starting a phone login.
                    SPUtils.put("version", Integer.valueOf(Utils.getVersionCode()));
                    dismissLoading();
                    finish();
                    break;
                // A failed login still closes the screen, right after the server's message is
                // shown.
                case failWhat:
                    String result = (String) msg.obj;
                    Toast.makeText(MobileLoginActivity.this, result, Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    finish();
                    break;
                case codeSentWhat:
                    ToastUtils.show(MobileLoginActivity.this, "验证码已发送!");
                    // The countdown starts when the request is dispatched, not when the send
                    // succeeds, because requestCode posts this message before calling the sender.
                    startCountdown();
                    break;
                case toastWhat:
                    String debugText = (String) msg.obj;
                    Toast.makeText(MobileLoginActivity.this, debugText, Toast.LENGTH_SHORT).show();
                    break;
                // Only this path reaches loginByPhone, which shows a loading indicator before
                // calling sendSmsLogin.
                case versionMessageWhat:
                    SPUtils.put("version", Integer.valueOf(Utils.getVersionCode()));
                    loginByPhone();
                    break;
            }
            return false;
        }
    });

    private EditText phoneEdit, codeEdit;
    private ImageView agreeImage;
    private View codeView, loginView, agreeCheckView, userStatementView, privacyView, mobileLoginView;
    private View wxView, qqView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    /**
     * codeButton and codeView are the same view, and so are agreeImage and agreeCheckView.
     * codeButton is the typed handle that the countdown uses to change text and colour.
     */
    private void bindViews(View root) {
        phoneEdit = root.findViewById(R.id.m_phone_et);
        codeEdit = root.findViewById(R.id.m_code_et);
        codeButton = root.findViewById(R.id.m_code_tv);
        codeView = root.findViewById(R.id.m_code_tv);
        agreeImage = root.findViewById(R.id.m_choice_iv);
        loginView = root.findViewById(R.id.m_login_tv);
        agreeCheckView = root.findViewById(R.id.m_choice_iv);
        userStatementView = root.findViewById(R.id.user_statement);
        privacyView = root.findViewById(R.id.privacy);
        mobileLoginView = root.findViewById(R.id.m_mobile_ll);
        wxView = root.findViewById(R.id.wx);
        qqView = root.findViewById(R.id.qq);

        codeView.setOnClickListener(this::onGetCodeClicked);
        loginView.setOnClickListener(this::onLoginClicked);
        agreeCheckView.setOnClickListener(this::onAgreeClicked);
        userStatementView.setOnClickListener(this::onUserStatementClicked);
        privacyView.setOnClickListener(this::onPrivacyClicked);
        mobileLoginView.setOnClickListener(this::onOtherLoginClicked);
        wxView.setOnClickListener(this::onWxClicked);
        qqView.setOnClickListener(this::onQqClicked);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // countdown must begin at codeTotalSeconds, because startCountdown shows it before the
        // first decrement.
        countdown = codeTotalSeconds;
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
        // For reviewPhone no SMS is ever sent. A login with it is checked only against reviewCode.
        reviewPhone = TextValidator.getReviewPhone();
        reviewCode = "1234";
    }

    private void onGetCodeClicked(View view) {
        onViewClicked(view);
    }

    private void onLoginClicked(View view) {
        onViewClicked(view);
    }

    private void onAgreeClicked(View view) {
        onViewClicked(view);
    }

    private void onUserStatementClicked(View view) {
        onViewClicked(view);
    }

    private void onPrivacyClicked(View view) {
        onViewClicked(view);
    }

    private void onOtherLoginClicked(View view) {
        onViewClicked(view);
    }

    private void onQqClicked(View view) {
        onViewClicked(view);
    }

    private void onWxClicked(View view) {
        onViewClicked(view);
    }

    /**
     * codePhone freezes the number at request time, so the callback records the phone the code was
     * sent to even if phone changes before the reply. On failure the reason is ignored, and a
     * fixed daily-limit toast goes through handler so it is shown on the handler's thread.
     */
    private void requestCode() {
        handler.sendEmptyMessage(codeSentWhat);
        SmsCodeSender sender = new SmsCodeSender(this);
        final String codePhone = phone;
        sender.sendSmsCode(new StringCallback() {
            @Override
            public void onSuccess(String returnStr) {
                sentCode = returnStr;
                lastPhone = codePhone;
            }

            @Override
            public void onFailed(String reason) {
                Message msg = new Message();
                msg.obj = "短信条数超出每日最大值";
                msg.what = toastWhat;
                handler.sendMessage(msg);
            }
        }, phone);
    }

    private void loginByPhone() {
        showLoading("登录中...");
        LoginManager.getInstance(this).sendSmsLogin(phone, this);
    }

    private void loginByAuth(ParamsInfos paramsInfos) {
        LoginManager.getInstance(this).login(paramsInfos, this);
    }

    /**
     * The shared click dispatcher, keyed on view id. Each branch returns early on the first failed
     * check.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wx:
                // Without agreement, the privacy dialog appears and confirming it only ticks the
                // box. The user must tap the platform button again to start authorization.
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(MobileLoginActivity.this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View v) {
                            agreed = true;
                            agreeImage.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }
                // When Utils.isShowLoginPermission returns true, the click is dropped before any
                // loading indicator appears.
                if (Utils.isShowLoginPermission(this)) {
                    return;
                }
                // The loading indicator stays until authListener reports an error or cancel, or
                // until handler handles the login result.
                showLoading("登录中...");
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.qq:
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(MobileLoginActivity.this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View v) {
                            agreed = true;
                            agreeImage.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }
                if (Utils.isShowLoginPermission(this)) {
                    return;
                }
                showLoading("登录中...");
                shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.privacy:
                HelpActivity.startFromActivity(MobileLoginActivity.this, getString(R.string.app_name) + "隐私政策", AppConfig.getPrivacyUrl());
                break;
            case R.id.user_statement:
                HelpActivity.startFromActivity(MobileLoginActivity.this, "用户服务条款", AppConfig.getUserAgreementUrl());
                break;
            case R.id.m_login_tv:
                // Checks run in a fixed order: empty phone, phone format, empty code, agreement,
                // code match. Only the first failing check is reported.
                inputCode = codeEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                }
                if (!TextValidator.isMobile(phone)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.show(this, "请输入验证码!");
                    return;
                }
                if (!agreed) {
                    DialogUtils.showPrivacyDialog(MobileLoginActivity.this, new BottomDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(BottomDialog dialog, View v) {
                            agreed = true;
                            agreeImage.setImageResource(R.mipmap.icon_choice_blue);
                        }
                    });
                    return;
                }
                // Example: for reviewPhone, typing reviewCode passes with no SMS sent. For any
                // other number, the code must equal sentCode and the number must equal lastPhone.
                // A code sent to number A is rejected if the field now holds number B, even if the
                // code itself is right.
                if (phone.equals(reviewPhone)) {
                    if (!inputCode.equals(reviewCode)) {
                        ToastUtils.show(MobileLoginActivity.this, "登录失败!");
                        return;
                    }
                } else if (!inputCode.equals(sentCode) || !phone.equals(lastPhone)) {
                    ToastUtils.show(this, "验证码不正确!");
                    return;
                }
                if (Utils.isShowLoginPermission(this)) {
                    return;
                }
                // Unlike loginByPhone, this call shows no loading indicator first. The version
                // code is stored later, in the successWhat branch.
                LoginManager.getInstance(this).sendSmsLogin(phone, this);
                break;
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    agreeImage.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    agreeImage.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            case R.id.m_code_tv:
                phone = phoneEdit.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.show(MobileLoginActivity.this, "请输入手机号!");
                    return;
                }
                if (!TextValidator.isMobile(phone)) {
                    ToastUtils.show(MobileLoginActivity.this, "手机号格式不正确!");
                    return;
                }
                // No code is requested for reviewPhone, so the codeSentWhat message is never
                // posted and the countdown does not start for it.
                if (!phone.equals(reviewPhone)) {
                    requestCode();
                }
                break;
            // Opening the other login screen also closes this one, so Back does not return here.
            case R.id.m_mobile_ll:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Disables the button and shows the full count at once. The first decrement comes one second
     * later in countdownRunnable.
     */
    private void startCountdown() {
        codeButton.setClickable(false);
        codeButton.setText("获取验证码(" + countdown + "s)");
        codeButton.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private TextView codeButton;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, the label counts 59 down to 0 over 60 ticks. The 61st tick takes
            // countdown to -1. That tick restores the plain label, resets countdown to 60 for the
            // next request and re-enables the button.
            countdown -= 1;
            if (countdown >= 0) {
                codeButton.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                codeButton.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText("获取验证码");
                countdown = codeTotalSeconds;
                codeButton.setClickable(true);
                codeButton.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };

    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @param platform 平台名称
         * @desc 授权开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param data     用户资料返回
         * @desc 授权成功的回调
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // WeChat is matched by substring and QQ by exact name. authpassword is the unionid
            // with a fixed suffix appended. If unionid is absent, string concatenation yields the
            // text null followed by the suffix.
            if (platform.getName().contains("wx")) {
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.authtype = "weixin";
                paramsInfos.authname = data.get("name");
                paramsInfos.authpassword = data.get("unionid") + "examplecorp";
                paramsInfos.authunionid = data.get("unionid");
                paramsInfos.name = data.get("name");
                // Only the exact value 男 maps to m. Any other or missing gender maps to f.
                paramsInfos.sex = "男".equals(data.get("gender")) ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = data.get("iconurl");
                loginByAuth(paramsInfos);
            } else if (platform.getName().equals("qq")) {
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.authtype = "qq";
                paramsInfos.authname = data.get("name");
                // For QQ, authpassword is the uid alone, unlike the WeChat branch.
                paramsInfos.authpassword = data.get("uid");
                paramsInfos.authunionid = data.get("unionid");
                paramsInfos.name = data.get("name");
                paramsInfos.sex = "男".equals(data.get("gender")) ? "m" : "f";
                paramsInfos.qq = "";
                paramsInfos.telephone = "";
                paramsInfos.weixin = "";
                paramsInfos.email = "";
                paramsInfos.photo = data.get("iconurl");
                loginByAuth(paramsInfos);
            }
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @param t        错误原因
         * @desc 授权失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoading();
            // Only the not-installed error produces a message. Any other error just removes the
            // loading indicator.
            if (t.getMessage().contains("没有安装应用")) {
                if (platform.getName().contains("wx")) {
                    ToastUtils.show(MobileLoginActivity.this, "请先安装微信！");
                } else if (platform.getName().equals("qq")) {
                    ToastUtils.show(MobileLoginActivity.this, "请先安装QQ！");
                }
            }
        }

        /**
         * @param platform 平台名称
         * @param action   行为序号，开发者用不上
         * @desc 授权取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoading();
        }
    };

    /**
     * The result is posted instead of handled here, so the view work and finish happen on the
     * handler's thread.
     */
    @Override
    public void onSuccess() {
        Message msg = new Message();
        msg.what = successWhat;
        handler.sendMessage(msg);
    }

    @Override
    public void onFailed(String msg) {
        Message message = new Message();
        message.what = failWhat;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks and messages stops the countdown runnable from rescheduling
        // itself. It also drops pending results that would otherwise touch views or call finish on
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish the authorization it started and deliver
        // the outcome to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
