/*
 * Runs SMS and third-party account logins by posting the request to a Handler, whose handleMessage
 * builds an AccountLogin and maps its result onto a LoginCallback. On success it bumps a
 * per-method login counter in SPUtils, posts a "refresh" login event on RxBus and calls
 * VipManager.consumeVip, while failures pass the message straight through. Both Handlers read one
 * shared callback field, so whichever of sendSmsLogin or login ran last receives the outcome.
 */
package com.velvabex.aiwyc.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.api.AccountLogin;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.requests.bean.ParamsInfos;
import com.velvabex.aiwyc.ui.activity.personal.PersonalInfoStore;
import com.velvabex.aiwyc.utils.SPUtils;

public class LoginManager {
    /**
     * Built once with the first Context passed in, and later getInstance calls ignore their
     * argument.
     */
    private static LoginManager instance;
    private LoginCallback callback;
    private Context context;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String phone = (String) msg.obj;
            // SMS accounts use the phone number as name and a password derived from it
            new AccountLogin(context).login(new AccountLogin.LoginCallback() {
                @Override
                public void onSuccess(String userId) {
                    // Counts successful SMS logins in preferences, starting from 0 when the key is
                    // absent.
                    int i = (Integer) SPUtils.get(PersonalInfoStore.USER_INFO_PHONE_KEY, 0);
                    SPUtils.put(PersonalInfoStore.USER_INFO_PHONE_KEY, i + 1);
                    callback.onSuccess();
                    RxBus.get().post("refresh", new RxEvent("login"));
                    VipManager.getInstance(context).consumeVip("", null);
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFailed(msg);
                }
            }, "SMS", phone, phone + "PASSWORD_SUFFIX", phone, "", "", phone, "", "", "", phone);
        }
    };

    /**
     * Replaces the stored callback before queuing and returns at once; the phone number travels as
     * message.obj.
     */
    public void sendSmsLogin(String phoneNumber, LoginCallback callback) {
        this.callback = callback;
        Message message = new Message();
        message.what = 0;
        message.obj = phoneNumber;
        smsHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ParamsInfos paramsInfos = (ParamsInfos) msg.obj;
            // Passes the ParamsInfos fields positionally, with four empty strings between sex and
            // photo.
            new AccountLogin(context).login(new AccountLogin.LoginCallback() {
                @Override
                public void onSuccess(String s) {
                    // Unlike the SMS path, the refresh event and the VIP call run before
                    // callback.onSuccess, so listeners may refresh before the caller reacts.
                    RxBus.get().post("refresh", new RxEvent("login"));
                    int i = (Integer) SPUtils.get(PersonalInfoStore.USER_INFO_THIRD_KEY, 0);
                    SPUtils.put(PersonalInfoStore.USER_INFO_THIRD_KEY, i + 1);
                    VipManager.getInstance(context).consumeVip("", null);
                    callback.onSuccess();
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFailed(msg);
                }
            }, paramsInfos.authtype,paramsInfos.authname,paramsInfos.authpassword,paramsInfos.name,paramsInfos.sex,"","","","",paramsInfos.photo, paramsInfos.authunionid);

        }
    };

    /**
     * Queues the same way as sendSmsLogin; paramsInfos must be non-null because handleMessage
     * reads its fields without a check.
     */
    public void login(ParamsInfos paramsInfos, LoginCallback callback) {
        this.callback = callback;
        Message message = new Message();
        message.what = 0;
        message.obj = paramsInfos;
        authHandler.sendMessage(message);
    }

    public interface LoginCallback {
        void onFailed(String msg);

        void onSuccess();
    }
}
