/*
 * Requests a verification code for a phone number through ChatApi.sendChat and hands the caller
 * only the authcode field of the reply, not the whole reply. Failures and onPairReady events pass
 * through unchanged.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.net.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to text a verification code to a phone number (command 1057 SendAuthCode). The
 * server also returns the code ("authcode"), which the caller compares with what the user types.
 */
public class SmsCodeSender {

    private final Context context;

    public SmsCodeSender(Context context) {
        this.context = context;
    }

    public void sendSmsCode(StringCallback callback, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        ChatApi.sendChat(context, "1057", new Gson().toJson(params), new StringCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // getString throws when authcode is missing, so a reply without the field ends
                    // in onFailed with the fixed message instead of onSuccess.
                    callback.onSuccess(new JSONObject(data).getString("authcode"));
                } catch (JSONException e) {
                    callback.onFailed("验证码获取失败");
                }
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            // No network, or every retry failed.
            @Override
            public void onPairReady(String key, String value) {
                // Forwarded as is; this wrapper adds nothing to the pair.
                callback.onPairReady(key, value);
            }
        });
    }
}
