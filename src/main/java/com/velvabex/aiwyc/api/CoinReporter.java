/*
 * Runs the coin report on a new thread, sending the coin count and description as JSON through
 * ChatApi.sendChat. The server's "status" field decides between Callback.onSuccess and
 * Callback.onFailed, and any exception thrown while sending becomes a network-error failure.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.AppContract.HandlerHelper;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a coin change to the chat endpoint under command "1031". It implements MessageSink by
 * delegating every method to AppContract.HandlerHelper.
 */
public class CoinReporter implements MessageSink {

    /**
     * Used for the sendChat request and to resolve the network-error string.
     */
    private Context context;

    public CoinReporter(Context context) {
        this.context = context;
    }

    /**
     * The caller receives either the server's description on success or a failure message.
     */
    public interface Callback {
        void onSuccess(String descInfo);

        void onFailed(String message);
    }

    /**
     * Returns at once; the request and the callback run off the calling thread.
     */
    public void reportCoins(Callback callback, int coins, String descInfo) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> data = new HashMap<>();
                    // The count is sent as a string, so 50 becomes "50".
                    data.put("coins", coins + "");
                    data.put("descinfo", descInfo);
                    String info = new Gson().toJson(data);
                    // onListReady and onPairReady are forwarded to CallbackHelper; the result
                    // arrives in onSuccess or onFailed.
                    ChatApi.sendChat(context, "1031", info, new StringCallback() {
                        @Override public void onListReady(String listName, List items) { CallbackHelper.notifyList(this, listName, items); }
                        @Override public void onPairReady(String a, String b) { CallbackHelper.notifyPair(this, a, b); }
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String status = jsonObject.getString("status");
                                // Status "0" passes the server's "descinfo" to onSuccess.
                                if (status.equals("0")) {
                                    callback.onSuccess(jsonObject.getString("descinfo"));
                                } else if (status.equals("100027")) {
                                    // Status "100027" gets a fixed message asking the user to
                                    // check permissions or upgrade.
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                // A reply without valid "status" or "descinfo" is only printed,
                                // and neither callback method is called.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // Transport failures pass the error text through unchanged.
                            callback.onFailed(errorMsg);

                        }
                    });

                } catch (Exception e) {
                    // Any exception while building or sending the request is reported with the
                    // localized network-error text.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    @Override
    public void showMessageRes(int resId) {
        // Every MessageSink method here forwards to HandlerHelper with this as the sink.
        HandlerHelper.showMessageRes(this, resId);
    }

    @Override
    public void showToast(CharSequence text) {
        HandlerHelper.showMessage(this, text);
    }

    @Override
    public void showObjectDelayed(Object message, long delay) {
        HandlerHelper.showObjectDelayed(this, message, delay);
    }

    @Override
    public void showObject(Object message) {
        HandlerHelper.showObject(this, message);
    }

    @Override
    public void showText(CharSequence text) {
        HandlerHelper.showText(this, text);
    }

}
