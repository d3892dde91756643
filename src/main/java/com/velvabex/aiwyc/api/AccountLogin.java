/*
 * Logs a user in by sending ChatApi.sendChat request 1090 on a new thread. The request fields go
 * into a map that Gson serializes, and the reply handler reads that same map again to get the
 * union id that was actually sent. On a status 0 reply, the handler copies the returned profile
 * into the UserStore singleton and mirrors the user id and session id into TrackerManager's
 * config. It then clears any ban stored for that user. Results reach the caller through
 * LoginCallback: onFailed for a transport error, a non-zero status, a JSON error or an exception
 * while building the request, and onSuccess with the reply's descinfo otherwise.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvero.common.TrackerManager;
import com.fenvero.common.bean.BaseConfig;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.BanManager;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.BanInfo;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登陆请求
 */
public class AccountLogin {
    Context context;

    public AccountLogin(Context context) {
        this.context = context;
    }

    /**
     * Returns at once, because the request is built and sent on a new thread, so the caller
     * returns before any callback fires. Parameter n is sent as the name field.
     */
    public void login(LoginCallback callback, String authtype, String authname, String authpassword, String n, String sex, String qq, String telephone, String weixin, String email, String photo, String authunionid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> m = new HashMap<>();

                    m.put("authtype", authtype);
                    m.put("authname", authname);
                    m.put("authpassword", authpassword);
                    m.put("name", n);
                    m.put("sex", sex);
                    m.put("qq", qq);
                    m.put("telephone", telephone);
                    m.put("weixin", weixin);
                    m.put("email", email);
                    m.put("photo", photo);
                    // The union id is sent unchanged for weixin and qq logins, or when telephone
                    // equals TextValidator.getReviewPhone(). SMS logins get the suffix acmeapp, so
                    // 12345 becomes 12345acmeapp, and any other type sends no union id. A null
                    // authtype, or a null telephone when the type is not weixin or qq, throws here
                    // and the outer catch reports it as Exception.
                    if (authtype.equals("weixin") || authtype.equals("qq") || telephone.equals(TextValidator.getReviewPhone())) {
                        m.put("authunionid", authunionid);
                    } else if (authtype.equals("SMS")) {
                        m.put("authunionid", authunionid + "acmeapp");
                    }

                    Gson gson = new Gson();
                    String content = gson.toJson(m);
                    ChatApi.sendChat(context, "1090", content, new StringCallback() {
                        @Override
                        public void onFailed(String errorResp) {
                            callback.onFailed(errorResp);
                        }

                        @Override
                        public void onSuccess(String response) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                // Any status other than 0 is a failure and leaves UserStore
                                // untouched. Status 100027 maps to a fixed message, and every
                                // other code passes the server's descinfo through.
                                if (!status.equals("0")) {
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");
                                        return;
                                    }

                                    callback.onFailed(jsonObject.getString("descinfo"));
                                    return;
                                }

                                // The user id must be stored before the ban lookup below, which is
                                // keyed on it.
                                UserStore.getInstance().userId = jsonObject.getString("userid");
                                UserStore.getInstance().sessionId = jsonObject.getString("sid");
                                UserStore.getInstance().userName = jsonObject.getString("name");

                                // A device id is derived only when none is stored yet, so an
                                // existing one survives a re-login.
                                if (StringUtil.isEmpty(UserStore.getInstance().deviceId)) {
                                    UserStore.getInstance().deviceId = Utils.getDeviceId(context);
                                }

                                // Pushing the ids into the tracker config is best effort: an
                                // exception here is printed and the login continues.
                                try {
                                    // 同步 userid 和 sid 到公共配置
                                    BaseConfig config = TrackerManager.getInstance().getConfig();
                                    config.setUserid(UserStore.getInstance().userId);
                                    TrackerManager.getInstance().getConfig().setSid(UserStore.getInstance().sessionId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Sex may arrive as a number or as text. After lowercasing, an
                                // empty value becomes 0, a value StringUtil.isNumeric accepts is
                                // stored as parsed, m or man gives 0 and anything else gives 1.
                                // For example, M gives 0, f gives 1 and 2 stays 2.
                                String sex = jsonObject.getString("sex");
                                sex = sex.toLowerCase();
                                if (StringUtil.isEmpty(sex)) {
                                    sex = "0";
                                }

                                if (StringUtil.isNumeric(sex)) {
                                    UserStore.getInstance().sex = Integer.parseInt(sex);
                                } else if (sex.equals("m") || sex.equals("man")) {
                                    UserStore.getInstance().sex = 0;
                                } else {
                                    UserStore.getInstance().sex = 1;
                                }

                                UserStore.getInstance().qq = jsonObject.getString("qq");
                                UserStore.getInstance().wxName = jsonObject.getString("weixin");
                                UserStore.getInstance().phone = jsonObject.getString("telephone");
                                UserStore.getInstance().email = jsonObject.getString("email");
                                UserStore.getInstance().avatar = jsonObject.getString("photo");
                                // The credentials come from this call's arguments rather than from
                                // the reply, so the stored values match what was sent.
                                UserStore.getInstance().authType = authtype;

                                UserStore.getInstance().authName = authname;
                                UserStore.getInstance().authPassword = authpassword;
                                // Read back from the request map, so it holds the suffixed value
                                // for SMS logins and null for types that sent no union id.
                                UserStore.getInstance().authUnionId = (String) m.get("authunionid");
                                UserStore.getInstance().isFirstLogin = jsonObject.getBoolean("isFirstLogin");
                                // Runs once every field is assigned, and before the ban handling
                                // and onSuccess.
                                UserStore.getInstance().save();
                                // A successful login clears the pending ban-check flag and removes
                                // any ban recorded for this user id.
                                BanInfo banInfo = BanManager.getInstance().getBanInfo(UserStore.getInstance().userId);
                                AppConfig.banCheckPending = false;
                                if (banInfo != null) {
                                    BanManager.getInstance().removeBan(UserStore.getInstance().userId);
                                }
                                callback.onSuccess(jsonObject.getString("descinfo"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed("Exception");
                            }
                        }

                        @Override
                        public void onListReady(String prop, List items) {
                            CallbackHelper.notifyList(this, prop, items);
                        }

                        @Override
                        public void onPairReady(String key, String value) {
                            CallbackHelper.notifyPair(this, key, value);
                        }
                    });
                } catch (Exception e) {
                    // Only errors raised while building or sending the request reach this catch;
                    // failures inside the reply handler are handled there.
                    callback.onFailed("Exception");
                }
            }
        }).start();
    }

    /**
     * 登陆回调
     */
    public interface LoginCallback {
        /**
         * Receives the transport error, the fixed message for status 100027, the server's
         * descinfo, or Exception.
         */
        void onFailed(String errorResp);

        /**
         * Receives the reply's descinfo, not the raw JSON.
         */
        void onSuccess(String response);
    }

}
