/*
 * Starts payment orders on a new background thread and reports the server's payment payload
 * through PayCallback. startAliPay posts request code "10402" to ApiPath.BASE through
 * RequestHelper and passes on the body of the returned pay data. createOrder sends request code
 * "1144" through ChatApi with the order fields serialized as JSON, and passes on the reply's
 * "data" string. Both paths record a conversion event with the amount, the server's trade number
 * and the product name.
 */
package com.velvabex.aiwyc.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.login.ConversionTracker;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.WXPayRsp;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类
 */
public class PayManager {
    /**
     * Used to send requests and to resolve the network error string, so it must stay valid while a
     * thread is running.
     */
    Context context;

    public PayManager(Context context) {
        this.context = context;
    }

    /**
     * Both methods report a missing network from their worker thread, so UI work for it must be
     * posted; the server's answer arrives on the main thread.
     */
    public interface PayCallback {
        void onSuccess(String data);
        void onFailed(String e);
    }

    /**
     * The callback is non-null because every outcome is reported through it.
     */
    public void startAliPay(@androidx.annotation.NonNull final PayCallback callback,
                            final String couponId,
                            final String productId,
                            final double amount, final String productName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("paycode", "ALI_APP");
                    params.put("productid", productId);
                    // The coupon key is sent only for a non-empty couponId; null and "" both leave
                    // it out.
                    if (!TextUtils.isEmpty(couponId)) {
                        params.put("coupoid", couponId);
                    }
                    RequestHelper.sendRequest(context, ApiPath.BASE.getPath(), "10402", params,
                            new StringCallback() {
                                @Override
                                public void onFailed(String message) {
                                    callback.onFailed(message);
                                }

                                @Override
                                public void onSuccess(String jsonString) {
                                    WXPayRsp wxPayRsp = GsonUtils.jsonToBean(jsonString, WXPayRsp.class);
                                    // A reply that fails to parse, or that has no data, is
                                    // reported with a fixed failure message instead of a null
                                    // dereference.
                                    if (wxPayRsp==null||wxPayRsp.getData()==null){
                                        callback.onFailed("支付失败");
                                        return;
                                    }
                                    String out_trade_no = wxPayRsp.getData().getOuttradeno();
                                    callback.onSuccess(wxPayRsp.getData().getPaydata().getBody());
                                    //统计回传
                                    ConversionTracker.getInstance().trackEvent(BaseApplication.getInstance(), "" + amount, out_trade_no, productName);
                                }
                            });
                } catch (Exception e) {
                    // Any exception thrown while building or sending the request becomes the
                    // generic network error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();


    }

    /**
     * paytype and productName are sent as given; productName fills both "productName" and
     * "subject".
     */
    public void createOrder(final PayCallback callback,
                            final double amount, final double origin_price,
                            final String paytype,
                            final String productName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", paytype);
                    params.put("productName", productName);
                    // Each price is turned into a decimal string before formatting with the "#.##"
                    // pattern.
                    params.put("fee", Utils.setFormat("#.##", "" + amount));
                    params.put("originPrice", Utils.setFormat("#.##", "" + origin_price));
                    params.put("neednotifyadd", "1");
                    params.put("subject", productName);
                    ChatApi.sendChat(context,
                            "1144",
                            new Gson().toJson(params),
                            new StringCallback() {
                                @Override
                                public void onFailed(String message) {
                                    callback.onFailed(message);
                                }

                                @Override
                                public void onSuccess(String jsonString) {
                                    try {
                                        JSONObject object = new JSONObject(jsonString);
                                        // getString throws if out_trade_no or data is absent; that
                                        // JSONException is printed and reported through onFailed.
                                        String out_trade_no = object.getString("out_trade_no");
                                        // The event is tracked before "data" is read, so a reply
                                        // with a trade number but no data is tracked and still
                                        // reported as failed.
                                        ConversionTracker.getInstance().trackEvent(BaseApplication.getInstance(), "" + amount, out_trade_no, productName);
                                        callback.onSuccess(object.getString("data"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.onFailed("支付失败");
                                    }
                                }
                            });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
