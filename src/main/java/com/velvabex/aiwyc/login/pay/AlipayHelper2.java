/*
 * Runs a WeChat Pay purchase. pay asks WeChatPayer to create the order. When onPayDataReady brings
 * it, the stored "charge_num" goes up by one, the JSON body is copied field by field into a
 * PayReq, and the request is sent to WeChat through an IWXAPI made for the body's app id. The
 * outcome arrives outside this class, so pay is finished once the request is handed over. The
 * singleton holds only the application context; the activity serves only to create the IWXAPI.
 */
package com.velvabex.aiwyc.login.pay;

import android.app.Activity;
import android.content.Context;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvabex.aiwyc.api.WeChatPayer;
import com.velvabex.aiwyc.requests.bean.WXPayData;
import com.velvabex.aiwyc.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay checkout (pay channel 1): creates the order on the app's server through
 * WeChatPayer.payWithWeChat, then hands the order to WeChat. WeChat answers through
 * wxapi.WXPayEntryActivity, which calls AlipayHelper.finishPay.
 */
public class AlipayHelper2 {

    private static AlipayHelper2 instance;

    private final Context appContext;

    private AlipayHelper2(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation; after the first call the context argument is ignored.
     */
    public static synchronized AlipayHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayHelper2(context);
        }
        return instance;
    }

    /**
     * Pays productId at price (yuan) with the coupon couponId ("" or "0" for none). productType,
     * originalPrice and count describe the purchase but are not needed by the unified order,
     * which prices the product on the server.
     */
    public void pay(String productName, String productType, double price, double originalPrice, int count,
                    String couponId, String productId, Activity activity) {
        // Only couponId, productId, price and productName reach the order request.
        new WeChatPayer(appContext).payWithWeChat(new WeChatPayer.PayCallback() {
            @Override
            public void onFailed(String msg) {
                // The message from WeChatPayer is shown unchanged.
                Toaster.show(msg);
            }

            @Override
            public void onPayParams(String partnerId, String prepayId, String nonceStr, String timestamp,
                                    String packageValue, String extDate, String sign) {
                // Reported only by WeChatPayer.createPrepayOrder, which is not used here.
            }

            @Override
            public void onPayDataReady(WXPayData rsp) {
                // An order exists from now on; ChargeManager.useNewFeedback reads this count.
                SPUtils.put("charge_num", (Integer) SPUtils.get("charge_num", 0) + 1);
                // Filled below; if any key is missing the catch returns, so a partly filled
                // request is never sent.
                PayReq req = new PayReq();
                try {
                    // The body is WeChat's pay request as the server signed it.
                    JSONObject body = new JSONObject(rsp.getPaydata().getBody());
                    // getString throws JSONException for a missing key, so all seven keys must be
                    // present in the body.
                    req.appId = body.getString("appid");
                    req.partnerId = body.getString("partnerid");
                    req.prepayId = body.getString("prepayid");
                    req.nonceStr = body.getString("noncestr");
                    req.timeStamp = body.getString("timestamp");
                    req.packageValue = body.getString("package");
                    req.sign = body.getString("sign");
                } catch (JSONException | RuntimeException e) {
                    // RuntimeException also catches a null paydata; either way the user sees a
                    // failure toast. charge_num stays raised because it was counted before
                    // parsing.
                    Toaster.show("支付失败");
                    return;
                }
                // Bound to the app id the server put in the body, so the registration and the
                // signed order always name the same app.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
                // Registered before sendReq so WeChat knows the app id sending the request.
                api.registerApp(req.appId);
                // sendReq returns false when the request could not be handed to WeChat; every such
                // case shows the same install prompt.
                if (!api.sendReq(req)) {
                    Toaster.show("请先安装微信！");
                }
            }
        }, couponId, productId, price, productName);
    }
}
