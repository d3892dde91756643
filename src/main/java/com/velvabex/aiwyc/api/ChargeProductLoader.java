/*
 * Loads the purchasable charge products by sending command 1041 through ChatApi on a new thread.
 * The reply is parsed with Gson into Data, and its product list goes to ChargeCallback.onProducts,
 * while transport failures are passed on through onFailed.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.manager.bean.ChargeInfo;
import com.velvabex.aiwyc.requests.bean.Data;

import java.util.List;

public class ChargeProductLoader {

    Context context;
    public ChargeProductLoader(Context context) {
        this.context = context;
    }

    /**
     * retrieve charge products
     */
    public void loadChargeProducts(ChargeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ChatApi.sendChat(context, "1041", "", new StringCallback() {
                        @Override
                        public void onFailed(String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onSuccess(String data) {
                            // No status field is checked here, so any reply that parses is treated
                            // as success, and the list handed on is whatever Gson filled into
                            // product.
                            Data data2 = new Gson().fromJson(data, Data.class);
                            List<ChargeInfo> product = data2.product;
                            callback.onProducts(product);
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

    public interface ChargeCallback {
        void onProducts(List<ChargeInfo> product);
        void onFailed(String msg);
    }
}
