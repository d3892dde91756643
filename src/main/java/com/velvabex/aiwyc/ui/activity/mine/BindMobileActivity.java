/*
 * Runs a two-step phone binding screen: the user requests an SMS code for a number, then submits
 * that number with the code to update the profile. The send-code and profile callbacks report back
 * through messageHandler or act directly, and the handler shows toasts and starts a 60-second
 * resend countdown. Binding proceeds only when the typed code matches the one returned by the
 * send-code request and the number is unchanged since that request. The phone is written to
 * UserStore before the profile update and restored if the update fails.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ProfileUpdater;
import com.velvabex.aiwyc.api.SmsCodeSender;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;
import com.velvabex.baseutils.widget.GradientView;

/**
 * Bind Mobile Activity, used for binding mobile number
 * 1、To get the verification code, you need to call the verification code interface
 * 2、Binding is required to call the binding interface
 */
public class BindMobileActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeText;
    private GradientView skipView;
    private View skipClickView;
    private View backView;
    private View sendCodeView;
    private View bindView;

    /**
     * expectedCode and codePhone are set together only by a successful send-code callback, so they
     * always describe the same request; both stay null until then.
     */
    String expectedCode;
    String codePhone;
    String phoneNumber;
    String bindType;
    String bindStatus;
    String verifyCode;
    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_FINISH = 3;
    private static final int MSG_FINISH_WITH_TOAST = 4;

    /**
     * Countdown length in seconds, also used to reset countdownSeconds after each run.
     */
    private final int countdownTotal = 60;//60 seconds
    /**
     * Countdown current value
     */
    private int countdownSeconds;

    /**
     * Callbacks post their results here instead of touching the UI; msg.obj carries the error or
     * toast text for MSG_ERROR and MSG_FINISH_WITH_TOAST.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the screen has begun closing are dropped, so no toast or
            // countdown starts on a finishing activity.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_CODE_SENT:
                    ToastUtils.show(BindMobileActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case MSG_ERROR:
                    String errorMsg = (String) msg.obj;
                    ToastUtils.show(BindMobileActivity.this, errorMsg);
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_FINISH_WITH_TOAST:
                    String toastMsg = (String) msg.obj;
                    ToastUtils.show(BindMobileActivity.this, toastMsg);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        phoneEdit = view.findViewById(R.id.m_phone_et);
        codeEdit = view.findViewById(R.id.m_code_et);
        sendCodeText = view.findViewById(R.id.m_code_tv);
        skipView = view.findViewById(R.id.m_skip_tv);
        // skipView and skipClickView both look up m_skip_tv, as sendCodeText and sendCodeView both
        // look up m_code_tv; one reference is used for display changes and the other for clicks.
        skipClickView = view.findViewById(R.id.m_skip_tv);
        backView = view.findViewById(R.id.m_back_iv);
        sendCodeView = view.findViewById(R.id.m_code_tv);
        bindView = view.findViewById(R.id.m_bind_tv);

        skipClickView.setOnClickListener(v -> onSkipClicked(v));
        backView.setOnClickListener(v -> onBackClicked(v));
        sendCodeView.setOnClickListener(v -> onSendCodeClicked(v));
        bindView.setOnClickListener(v -> onBindClicked(v));
    }

    /**
     * Initialization data
     */
    @Override
    protected void initView() {
        //View Bind
        bindViews(getWindow().getDecorView());
        bindType = getIntent().getStringExtra("type");
        bindStatus = getIntent().getStringExtra("status");
        
        //Set the status bar
        Utils.setStatusBar(this, rootLayout);

        //Set title
        titleView.setText("手机绑定");

        //Initialize the countdown seconds
        countdownSeconds = countdownTotal;

        // An empty or missing "status" extra shows the skip option; any other value stores
        // "isBind" as true and hides it.
        if (StringUtil.isEmpty(bindStatus)) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            SPUtils.put("isBind", true);
            skipView.setVisibility(View.GONE);
        }
    }

    //--------------------------API related area start--------------------------------

    /**
     * Send verification code to API
     */
    private void sendVerifyCode() {
        // The number is captured when the request is made, so codePhone records the number the
        // code was actually sent to even if the field is edited before the reply.
        final String requestedPhone = phoneNumber;
        StringCallback callback = new StringCallback() {
            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.obj = error;
                message.what = MSG_ERROR;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String code) {
                //Keep the code returned by the server for comparison on binding
                expectedCode = code;
                codePhone = requestedPhone;
                messageHandler.sendEmptyMessage(MSG_CODE_SENT);
            }
        };

        new SmsCodeSender(this).sendSmsCode(callback, phoneNumber);
    }

    /**
     * Call API to bind mobile number
     */
    private void submitBinding() {
        // The new phone is saved before the request, and the previous value is kept so the failure
        // path can restore it.
        final String previousPhone = UserStore.getInstance().phone;
        UserStore.getInstance().phone = phoneNumber;
        UserStore.getInstance().save();

        ProfileUpdater profileUpdater = new ProfileUpdater(this);
        profileUpdater.updateProfile(new ProfileUpdater.ProfileUpdateCallback() {
            @Override
            public void onFailed(String error) {
                // Restores and re-saves the phone held before this attempt, leaving UserStore as
                // it was before the failed bind.
                UserStore.getInstance().phone = previousPhone;
                UserStore.getInstance().save();
                Message message = new Message();
                message.what = MSG_ERROR;
                message.obj = error;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String phone) {
                // On success the activity clears "isBind", calls consumeVip, posts a "refresh"
                // event with "login_complete" on RxBus, and closes.
                bindStatus = "onSuccess";
                SPUtils.put("isBind", false);
                VipManager.getInstance(BindMobileActivity.this).consumeVip("", null);
                RxBus.get().post("refresh", new RxEvent("login_complete"));
                finish();
            }
        });
    }

    //--------------------------Business layer start--------------------------------

    /**
     * Handling click events
     */
    private void onViewClicked(View view) {
        // All four click listeners forward here, and the view id decides the action; back and skip
        // share one branch.
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.m_skip_tv:
                VipManager.getInstance(BindMobileActivity.this).consumeVip("", null);
                finish();
                break;
            case R.id.m_bind_tv:
                //Bind mobile phone number
                phoneNumber = phoneEdit.getText().toString();
                // Checks run in order: phone present, phone format valid, code present, then code
                // and phone matching the last successful send.
                verifyCode = codeEdit.getText().toString();

                //Manual verification
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                }
                if (! TextValidator.isMobile(phoneNumber)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(this, "请输入验证码!");
                    return;
                }
                // If no code has been sent yet, expectedCode is null, equals returns false, and
                // the user sees the incorrect-code toast. A code sent to 13800000001 is rejected
                // if the field now reads 13800000002.
                if (!verifyCode.equals(expectedCode) || !phoneNumber.equals(codePhone)) {
                    ToastUtils.show(this, "验证码不正确!");
                    return;
                }

                //Binding mobile number API
                submitBinding();
                break;
            case R.id.m_code_tv:
                //Get the verification code
                phoneNumber = phoneEdit.getText().toString();
                // The send-code branch runs only the phone checks; the code field is not read
                // here.
                if (StringUtil.isEmpty(phoneNumber)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                }
                if (! TextValidator.isMobile(phoneNumber)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                    return;
                }
                //Send verification code
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Skip binding
     */
    private void onSkipClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Back
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Get the verification code
     */
    private void onSendCodeClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Mobile number binding
     */
    private void onBindClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Start the countdown
     */
    private void startCountdown() {
        // The button is made unclickable for the whole countdown, which blocks repeat sends until
        // the runnable resets it.
        sendCodeText.setClickable(false);
        sendCodeText.setText("获取验证码(" + String.valueOf(countdownSeconds) + "s)");
        sendCodeText.setTextColor(getResources().getColor(R.color.third_color));

        // The first tick runs one second after the initial label, which shows the full
        // countdownTotal.
        messageHandler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Ticks once per second on messageHandler until the count drops below zero. Starting at 60,
     * the label shows 60 first, then 59 down to 0. The tick after 0 brings the count to -1, which
     * restores the button, so it reopens about 61 seconds after sending.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds >= 0) {
                sendCodeText.setText("获取验证码(" + String.valueOf(countdownSeconds) + "s)");
                sendCodeText.setTextColor(getResources().getColor(R.color.third_color));
                messageHandler.postDelayed(this, 1000);
            } else {
                //Reset count down
                sendCodeText.setText("获取验证码");
                // Resetting here lets the next successful send start again from 60 seconds.
                countdownSeconds = countdownTotal;
                sendCodeText.setClickable(true);
                sendCodeText.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), which starts finishing the activity; the back arrow
        // and skip branches call consumeVip before finish() instead.
        VipManager.getInstance(BindMobileActivity.this).consumeVip("", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdownRunnable and any queued messages, so no tick or toast runs
        // against views of a destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
