/*
 * Spends coins through command 1043 and reduces the reply to a ResultCallback carrying the new
 * coin balance or a failure text. consumeCoins starts a thread only to issue the request;
 * ChatApi.sendChat delivers the reply on the main thread. onSuccess there reads status again to
 * pick either the coins field or an error message.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinConsumer {

    Context context;

    /**
     * Success receives the coins field as a string; failure receives a readable message.
     */
    public interface ResultCallback{
        void onSuccess(String coins);
        void onFailed(String Description);
    }

    public CoinConsumer(Context context) {
        this.context = context;
    }

    /**
     * All three arguments are sent as strings under their own keys. A reply whose JSON cannot be
     * read produces no ResultCallback call at all.
     */
    public void consumeCoins(ResultCallback callback, String consumecoins, String descinfo, String consumetype) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    param.put("consumecoins", consumecoins);
                    param.put("descinfo", descinfo);
                    param.put("consumetype", consumetype);
                    // sendChat handles transport retries and the no-network case. Those outcomes
                    // arrive through onPairReady, which is passed to CallbackHelper rather than to
                    // callback.
                    ChatApi.sendChat(context, "1043", new Gson().toJson(param), new StringCallback() {
                        @Override
                        public void onSuccess(String Description) {
                        try {
                            JSONObject jsonObject = new JSONObject(Description);
                            String status = jsonObject.getString("status");
                            if (status.equals("0")) {
                                String coins = jsonObject.getString("coins");
                                callback.onSuccess(coins);
                            } else if (status.equals("100027")) {
                                callback.onFailed("请检查权限或升级版本");
                            } else {
                                callback.onFailed(jsonObject.getString("descinfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                        @Override
                        public void onListReady(String code, List list) {
                            CallbackHelper.notifyList(this, code, list);
                        }

                        @Override
                        public void onPairReady(String code, String message) {
                            CallbackHelper.notifyPair(this, code, message);
                        }

                        @Override
                        public void onFailed(String Description) {
                            callback.onFailed(Description);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or sending the request land here,
                    // reported with the network_error string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
