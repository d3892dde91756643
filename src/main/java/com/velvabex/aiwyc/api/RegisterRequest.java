/*
 * Registers an account for the given login name and auth type with command 1066 on a new thread.
 * The request combines the caller's auth values with profile fields from UserStore. The login name
 * also serves as the telephone, the password is derived from it, and the region fields are left
 * empty. On status "0" the returned telephone is written back into UserStore before onSuccess;
 * status 100027 and all other statuses go to onFailed.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.db.UserStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest {

    Context context;
    public RegisterRequest(Context context) {
        this.context = context;
    }

    /**
     * The callback comes first, then the login name, then the auth type.
     */
    public void register(RegisterCallback callback,final String authName, final String authType) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("authtype", authType);//认证类型
                    map.put("authname", authName);//登录号
                    // The password is built by appending a fixed suffix to authName, so the same
                    // login name always yields the same password.
                    map.put("authpassword", authName + "aiwyc2");//登录密码
                    map.put("name", UserStore.getInstance().userName);
                    map.put("sex", UserStore.getInstance().sex + "");
                    map.put("qq", UserStore.getInstance().qq);
                    // telephone takes authName, not the phone stored in UserStore.
                    map.put("telephone", authName);//手机号
                    map.put("weixin", UserStore.getInstance().wxName);
                    map.put("email", UserStore.getInstance().email);
                    map.put("photo", UserStore.getInstance().avatar);
                    // Province, city and area are always sent as empty strings.
                    map.put("province", "");//省
                    map.put("city", "");//市
                    map.put("area", "");//区
                    ChatApi.sendChat(context, "1066", new Gson().toJson(map), new StringCallback() {
                        @Override
                        public void onFailed(String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // UserStore.phone is updated before onSuccess, so the callback
                                    // already sees the server's telephone value.
                                    UserStore.getInstance().phone = jsonObject.getString("telephone");
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else {
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(jsonObject.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply, or one missing a read field, is only logged
                                // and neither callback method runs.
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Only exceptions thrown while building the map or calling sendChat land here,
                    // reported as network_error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface RegisterCallback {
        void onFailed(String msg);
        void onSuccess(String msg);
    }
}
