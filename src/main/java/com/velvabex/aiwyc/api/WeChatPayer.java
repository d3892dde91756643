/*
 * Starts WeChat payments in two ways, each on a new thread and each reporting through PayCallback.
 * payWithWeChat sends the product and an optional coupon as request 10401 under the BASE path via
 * RequestHelper, and hands the returned pay data to onPayDataReady. createPrepayOrder sends
 * command 1039 through ChatApi with formatted fees and passes the signing fields of the reply to
 * onPayParams. After a reply is handed on, both record the order with ConversionTracker using the
 * price, the trade number and the product name.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.ConversionTracker;
import com.velvabex.aiwyc.requests.bean.WXPayData;
import com.velvabex.aiwyc.requests.bean.WXPayRsp;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import androidx.annotation.NonNull;

public class WeChatPayer {

    Context context;
    public WeChatPayer(Context context) {
        this.context = context;
    }

    /**
     * Pay with WeChat
     */
    public void payWithWeChat(@NonNull PayCallback callback, String couponId, String productId, double price, String productname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // params holds Objects because RequestHelper takes a map, not a JSON string.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("paycode", "WX_APP");
                    params.put("productid", productId);
                    // The coupon key is added only when couponId is non-empty, so null and "" both
                    // mean no coupon.
                    if (!TextUtils.isEmpty(couponId)) {
                        params.put("coupoid", couponId);
                    }

                    RequestHelper.sendRequest(context, ApiPath.BASE.getPath(), "10401", params, new StringCallback() {
                        @Override
                        public void onFailed(String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onSuccess(String data) {
                            WXPayRsp wxPayRsp = GsonUtils.jsonToBean(data, WXPayRsp.class);
                            // A null bean and a missing data object both end in onFailed with a
                            // fixed payment-failure message.
                            if (wxPayRsp != null && wxPayRsp.getData() != null) {
                                String outtradeno = wxPayRsp.getData().getOuttradeno();
                                callback.onPayDataReady(wxPayRsp.getData());
                                // Tracking runs after onPayDataReady, with the price turned into
                                // text by String.valueOf, for example 9.9 becomes "9.9".
                                ConversionTracker.getInstance().trackEvent(BaseApplication.getInstance(), String.valueOf(price), outtradeno, productname);
                            } else {
                                callback.onFailed("支付失败");
                            }
                        }
                    });


                } catch (Exception e) {
                    // Only exceptions thrown while building params or calling sendRequest land
                    // here, reported as network_error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }


    /**
     * Pre-pay order
     */
    public void createPrepayOrder(@NonNull PayCallback callback, double fee, double originFee, String productid, String productname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", productid);
                    // fee+"" first turns the double into text, for example 20.0 becomes "20.0",
                    // before setFormat applies the #.## pattern.
                    params.put("fee", Utils.setFormat("#.##",fee+""));
                    params.put("originPrice", Utils.setFormat("#.##",originFee+""));
                    params.put("neednotifyadd", "1");
                    params.put("productName", productname);
                    ChatApi.sendChat(context, "1039", new Gson().toJson(params), new StringCallback() {
                        @Override
                        public void onFailed(String errinfo) {
                            callback.onFailed(errinfo);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String partnerId = jsonObject.getString("partnerid");
                                String prepayId = jsonObject.getString("prepayid");
                                String nonceStr = jsonObject.getString("noncestr");
                                String timestamp = jsonObject.getString("timestamp");
                                String packageValue = jsonObject.getString("packagevalue");
                                String sign = jsonObject.getString("sign");
                                // extDate is always passed as an empty string.
                                callback.onPayParams(partnerId, prepayId, nonceStr, timestamp, packageValue, "", sign);

                                // out_trade_no is read only after onPayParams, so a reply lacking
                                // it still delivers the pay params but skips tracking.
                                String outTradeNO = jsonObject.getString("out_trade_no");
                                ConversionTracker.getInstance().trackEvent(BaseApplication.getInstance(), String.valueOf(fee), outTradeNO, productname);
                            } catch (Exception e) {
                                // Any missing field is only logged, and onFailed is not called for
                                // it.
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    // Only exceptions thrown while building params or calling sendChat land here,
                    // reported as network_error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Each payment method uses only one success method: payWithWeChat calls onPayDataReady and
     * createPrepayOrder calls onPayParams.
     */
    public interface PayCallback {
        void onFailed(String msg);
        void onPayParams(String partnerId, String prepayId, String nonceStr, String timestamp, String packageValue, String extDate, String sign);
        void onPayDataReady(WXPayData rsp);
    }
}
