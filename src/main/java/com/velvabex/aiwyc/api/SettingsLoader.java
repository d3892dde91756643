/*
 * Requests app settings with command 1104 and hands the raw JSON reply to the caller's
 * StringCallback when status is "0". Other statuses go to onFailed. Unlike the other loaders, it
 * starts no thread and calls sendChat on the calling thread, and it always uses the application
 * context from BaseApplication.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsLoader {

    /**
     * Read when the object is created, so the application instance must exist before a
     * SettingsLoader is built.
     */
    Context context = BaseApplication.getInstance();
    public SettingsLoader() {

    }

    /**
     * load settings
     */
    public void loadSettings (StringCallback callback) {

        try {
            ChatApi.sendChat(context, "1104", "", new StringCallback() {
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
                            // The full reply is passed on, so the caller parses the settings
                            // itself.
                            callback.onSuccess(data);
                        } else {
                            if (status.equals("100027")) {
                                callback.onFailed("请检查权限或升级版本");
                            } else {
                                callback.onFailed(jsonObject.getString("descinfo"));
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks status is only logged, and the
                        // callback is never told.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while sendChat is being called land here, reported as the
            // localized network_error string.
            callback.onFailed(context.getString(R.string.network_error));
        }

    }
}
