/*
 * Tracks usage quota in two ways. deductCoins either asks the server to deduct one coin with
 * command 1043 and lets VipManager consume VIP usage on success, or decrements the local count and
 * posts a "refresh" RxBus event so user-info views update. loadConsumeInfo pulls quota limits and
 * used counts with command 1117 on a new thread. It stores all six values in CommonSetting before
 * looking at the status, then reports to ConsumeInfoCallback.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.ConsumeInfo;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.login.VipManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeManager {


    Context context;
    public ConsumeManager(Context context) {
        this.context = context;
    }


    /**
     * Always takes the local path, where modetype is not used.
     */
    public void refreshConsume(int modetype){
        deductCoins(modetype, false);
    }

    /**
     * isway true sends a server deduction; false only decrements locally and sends no request.
     */
    public void deductCoins(int modetype, boolean isway){
        if (isway) {
            // The body always deducts exactly one coin with consumetype 1, and modetype travels as
            // type.
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", modetype);
            params.put("consumecoins", 1);
            params.put("descinfo", "扣除金币");
            params.put("consumetype", 1);
            ChatApi.sendChat(context, "1043", GsonUtils.beanToJson(params), new StringCallback() {
                @Override
                public void onFailed(String i) {

                }

                @Override
                public void onSuccess(String data) {
                    try {
                        String status = new JSONObject(data).getString("status");
                        if (status.equals("0")) {
                            // VIP consumption runs only after the server reports status "0"; a
                            // reply that fails to parse is only logged.
                            VipManager.getInstance(context).consumeVip("", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Fully qualified because the login package has its own ConsumeManager singleton with
            // the same simple name as this class.
            com.velvabex.aiwyc.login.ConsumeManager.getInstance().consumeOneLocally();
            // Posted under the tag refresh with a userinfo event so subscribers reload the shown
            // balance.
            RxBus.get().post("refresh", new RxEvent("userinfo"));
        }
    }

    /**
     * refresh consume info
     */
    public void loadConsumeInfo(ConsumeInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatApi.sendChat(context, "1117", "", new StringCallback() {
                        @Override
                        public void onPairReady(String code, String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onFailed(String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onSuccess(String data) {
                            // The six limit and count values are written before the status is
                            // checked, so every reply that parses updates the stored values.
                            ConsumeInfo consumeInfo = new Gson().fromJson(data, ConsumeInfo.class);
                            CommonSetting.instance().setAIWriteLimit(consumeInfo.aiWriteLimit);
                            CommonSetting.instance().setAIWriteNum(consumeInfo.aiWriteNum);
                            CommonSetting.instance().setSeniorLimit(consumeInfo.seniorLimit);
                            CommonSetting.instance().setSeniorNum(consumeInfo.seniorNum);
                            CommonSetting.instance().setOriginalLimit(consumeInfo.originalLimit);
                            CommonSetting.instance().setOriginalNum(consumeInfo.originalNum);
                            // The callback is null-checked only on these branches, not in the
                            // failure handlers above.
                            if ("0".equals(consumeInfo.status)) {
                                if (callback != null) {
                                    callback.onConsumeInfo(consumeInfo);
                                }
                            } else  {
                                if (callback != null) {
                                    if ("100027".equals(consumeInfo.status)) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(consumeInfo.descinfo);
                                    }
                                }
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

    public interface ConsumeInfoCallback {
        void onConsumeInfo(ConsumeInfo info);
        void onFailed(String msg);
    }
}
