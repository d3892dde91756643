package com.velvabex.aiwyc.login.pay;

import android.app.Activity;
import android.content.Context;

import com.hjq.toast.Toaster;
import com.velvabex.aiwyc.api.PayManager;
import com.velvabex.aiwyc.utils.SPUtils;

/**
 * Alipay checkout (pay channel 2): creates the order on the app's server through
 * PayManager.startAliPay, then hands the order to the payment SDK. No payment SDK is part of this
 * build, so every order ends unpaid and the user is told so; nothing is credited.
 */
public class AlipayHelper {

    private static AlipayHelper instance;

    private final Context appContext;

    private AlipayHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized AlipayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayHelper(context);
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
        new PayManager(appContext).startAliPay(new PayManager.PayCallback() {
            @Override
            public void onSuccess(String orderInfo) {
                // An order exists from now on; ChargeManager.useNewFeedback reads this count.
                SPUtils.put("charge_num", (Integer) SPUtils.get("charge_num", 0) + 1);
                // The payment SDK step: there is none, so the order stays unpaid.
                Toaster.show("支付未完成");
            }

            @Override
            public void onFailed(String e) {
                Toaster.show(e);
            }
        }, couponId, productId, price, productName);
    }
}
