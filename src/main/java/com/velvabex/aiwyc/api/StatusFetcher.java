/*
 * Queries status by sending ChatApi.sendChat request 1076 with an empty body on a new thread, and
 * relays the outcome to a StringCallback. A reply with status 0 is passed on whole, and status
 * 100027 becomes a fixed failure message. Any other status yields the server's descinfo as the
 * failure. An exception while sending becomes the localized network_error string.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusFetcher {
    Context context;

    public StatusFetcher(Context context) {
        this.context = context;
    }

    public void queryStatus(StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1076", "", new StringCallback() {
                        @Override
                        public void onFailed(String errorResp) {
                            callback.onFailed(errorResp);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // Unlike AccountLogin, success hands the raw JSON reply to the
                                // caller, who has to parse it again.
                                if (status.equals("0")) {
                                    callback.onSuccess(response);
                                    return;
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                    return;
                                }

                                callback.onFailed(jsonObject.getString("descinfo"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onListReady(String prop, List items) {
                            // List and pair notifications are forwarded to CallbackHelper along
                            // with this inner callback, not the caller's.
                            CallbackHelper.notifyList(this, prop, items);
                        }

                        @Override
                        public void onPairReady(String key, String value) {
                            CallbackHelper.notifyPair(this, key, value);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
