/*
 * Binds a phone number after SMS verification. Tapping the code view checks the number, asks
 * SmsCodeSender for a code, and keeps the returned code together with the number it was sent to.
 * The Handler then toasts and starts a once-per-second countdown that keeps the code view
 * disabled. Tapping bind checks the input, then compares the entered code and number with the kept
 * pair. On a match, the number is written into the shared UserStore and ProfileUpdater is called.
 * Success saves the store and closes the dialog; failure restores the old number. Results are
 * passed to the Handler as messages, so toasts and view changes run on its thread.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.aiwyc.api.ProfileUpdater;
import com.velvabex.aiwyc.api.SmsCodeSender;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.List;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_TOAST     = 1;
    Context context;
    String phone, serverCode, inputCode, codePhone;
    TextView codeTv, cancelTv, bindTv;
    EditText phoneEt, codeEt;

    public BindPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * 调用绑定手机号接口
     */
    private void submitBind() {
        // Kept so onFailed can put the store back, leaving the old number in place when the update
        // is rejected.
        final String previousPhone = UserStore.getInstance().phone;
        UserStore.getInstance().phone = phone;

        new ProfileUpdater(context).updateProfile(new ProfileUpdater.ProfileUpdateCallback() {
            @Override
            public void onSuccess(String message) {
                // The store is saved only on success, so a failed bind never persists the new
                // number.
                UserStore.getInstance().save();
                dismiss();
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj  = "认证成功!";
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                UserStore.getInstance().phone = previousPhone;
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj  = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // Captures the number at request time, so a later edit to the field cannot pair the code
        // with a different number.
        final String sentPhone = phone;
        new SmsCodeSender(context).sendSmsCode(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                serverCode = data;
                codePhone  = sentPhone;
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }
            // A failed send is ignored: no toast and no countdown, so the code view stays
            // clickable for another try.
            @Override public void onFailed(String error) {}
            @Override public void onListReady(String type, List data) {
                CallbackHelper.notifyList(this, type, data);
            }
            @Override public void onPairReady(String type, String id) {
                CallbackHelper.notifyPair(this, type, id);
            }
        }, phone);
    }

    /**
     * 倒计时总秒数
     */
    private final int totalSeconds = 60;

    /**
     * Seconds left on the resend timer. It is set to totalSeconds in onCreate and again once the
     * timer runs out.
     */
    private int countdown;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case MSG_CODE_SENT:
                    ToastUtils.showToast(context, "验证码已发送!");
                    startCountdown();
                    break;

                case MSG_TOAST:
                    String msgText = (String) msg.obj;
                    ToastUtils.showToast(context, msgText);
                    break;
            }
        }
    };

    /**
     * Shows the current value, e.g. 60, then posts the first tick one second later. The runnable
     * then shows 59 down to 0, and on the tick after 0 it re-enables the view, about 61 seconds
     * after the code was sent.
     */
    private void startCountdown(){
        codeTv.setClickable(false);
        codeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        codeTv.setTextColor(context.getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 倒计时更新逻辑 Runnable。
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before testing, so 0 is still shown and only -1 ends the countdown.
            countdown--;
            if(countdown >= 0) {
                // 还在倒计时
                codeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                codeTv.setTextColor(context.getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else  {
                // 更新按钮可点击
                codeTv.setText("获取验证码");
                // Reset here so the next successful send counts down from the full 60 again.
                countdown = totalSeconds;
                codeTv.setClickable(true);
                codeTv.setTextColor(context.getResources().getColor(R.color.theme_color));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_phone);
        getWindow().setLayout(Utils.getScreenW(context) - Utils.dip2px(context, 80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        phoneEt   = findViewById(R.id.m_phone_et);
        codeEt    = findViewById(R.id.m_code_et);
        codeTv    = findViewById(R.id.m_code_tv);
        cancelTv  = findViewById(R.id.m_cancle_tv);
        bindTv    = findViewById(R.id.m_bind_tv);

        // Must be set before any code request, since startCountdown shows this value straight
        // away.
        countdown = totalSeconds;

        codeTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        bindTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_code_tv:
                phone = phoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)){
                    ToastUtils.showToast(context, "请输入手机号!");
                } else if (!TextValidator.isMobile(phone)){
                    ToastUtils.showToast(context, "手机号格式不正确!");
                } else {
                    requestCode();
                }
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_bind_tv:
                phone     = phoneEt.getText().toString();
                inputCode = codeEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(context, "请输入手机号!");
                } else if (!TextValidator.isMobile(phone)){
                    ToastUtils.showToast(context, "手机号格式不正确!");
                } else if (TextUtils.isEmpty(inputCode)){
                    ToastUtils.showToast(context, "请输入验证码!");
                } else if (!inputCode.equals(serverCode) || !phone.equals(codePhone)){
                    ToastUtils.showToast(context, "验证码不正确!");
                } else {
                    submitBind();
                }
                break;
            default:
                break;
        }
    }
}
