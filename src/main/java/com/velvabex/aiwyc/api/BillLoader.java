/*
 * Fetches the user's bill list by sending command 1030 through ChatApi on a new background thread,
 * then parses the JSON reply with Gson into Bills. The result goes to a BillsCallback:
 * onBillsLoaded when status is "0", onFailed with a fixed message when status is 100027, onFailed
 * with the server's descinfo for any other status, and onFailed with an empty message if parsing
 * throws.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.Bills;

import org.json.JSONObject;

public class BillLoader {

    Context context;
    public BillLoader(Context context) {
        this.context = context;
    }

    /**
     * retrieve bills
     */
    public void loadBills (BillsCallback callback) {
        // The work runs on its own thread, so loadBills returns at once and the callback always
        // comes later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ChatApi.sendChat(context, "1030", "", new StringCallback() {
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
                                    // The whole reply is mapped onto Bills, not a nested field of
                                    // it.
                                    Bills bills2 = new Gson().fromJson(data, Bills.class);
                                    callback.onBillsLoaded(bills2);
                                } else {
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(jsonObject.getString("descinfo"));
                                    }
                                }
                            } catch (Exception e) {
                                // Any JSON or Gson error here still ends in onFailed, so the
                                // caller always hears back once a reply arrives.
                                callback.onFailed("");
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Only exceptions thrown while sendChat is being called land here, reported as
                    // the localized network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface BillsCallback {
        void onFailed(String msg);
        void onBillsLoaded(Bills bills);
    }
}
