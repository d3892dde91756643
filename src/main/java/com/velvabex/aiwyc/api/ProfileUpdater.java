/*
 * Sends the current user profile held in the UserStore singleton to the server as command 1005 on
 * a new thread. The name, sex, QQ, phone, WeChat name, email and avatar fields are copied into a
 * string map and serialized with Gson. The server's descinfo message is then passed to
 * ProfileUpdateCallback.onSuccess.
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

public class ProfileUpdater {

    Context context;
    public ProfileUpdater(Context context) {
        this.context = context;
    }

    /**
     * update profile
     */
    public void updateProfile(ProfileUpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Values are read at send time, so callers set the UserStore fields first and
                    // then call updateProfile.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", UserStore.getInstance().userName);
                    // sex is joined with an empty string to get its text form, because the map
                    // holds only strings.
                    map.put("sex", UserStore.getInstance().sex + "");
                    map.put("qq", UserStore.getInstance().qq);
                    map.put("telephone", UserStore.getInstance().phone);
                    map.put("weixin", UserStore.getInstance().wxName);
                    map.put("email", UserStore.getInstance().email);
                    map.put("photo", UserStore.getInstance().avatar);
                    ChatApi.sendChat(context, "1005", new Gson().toJson(map), new StringCallback() {
                        @Override
                        public void onFailed(String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // There is no status check: any reply with a descinfo field counts
                                // as success.
                                callback.onSuccess(jsonObject.getString("descinfo"));

                            } catch (JSONException e) {
                                // A reply without descinfo, or one that is not JSON, is only
                                // logged, and neither callback method runs.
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

    public interface ProfileUpdateCallback {
        void onFailed(String msg);
        void onSuccess(String msg);
    }
}
