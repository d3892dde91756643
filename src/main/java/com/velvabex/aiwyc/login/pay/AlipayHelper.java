/*
 * Runs an Alipay purchase. pay asks PayManager to create the order, adds one to the stored
 * "charge_num" count, runs PayTask.payV2 on a new thread and returns to the UI thread through
 * finishPay. finishPay is static and needs only a context and the paid flag, so it can be called
 * without an instance. The singleton holds only the application context, so the static field does
 * not keep a calling activity alive.
 */
package com.velvabex.aiwyc.login.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.api.PayManager;
import com.velvabex.aiwyc.login.VipManager;
import com.velvabex.aiwyc.utils.SPUtils;

import java.util.Map;

/**
 * Alipay checkout (pay channel 2): creates the order on the app's server through
 * PayManager.startAliPay, then hands the order to the Alipay SDK and acts on its answer.
 */
public class AlipayHelper {

    /** The Alipay SDK's result status of a paid order. */
    private static final String PAID = "9000";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AlipayHelper instance;

    private final Context appContext;

    private AlipayHelper(Context context) {
        // The activity passed to pay is used only for PayTask and runOnUiThread, and it is never
        // stored.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads that call it first share one instance; after that, later calls
     * ignore their context argument.
     */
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
        // The four arguments after the callback are the only data the order request gets;
        // productType, originalPrice and count go nowhere.
        new PayManager(appContext).startAliPay(new PayManager.PayCallback() {
            @Override
            public void onSuccess(String orderInfo) {
                // An order exists from now on; ChargeManager.useNewFeedback reads this count.
                SPUtils.put("charge_num", (Integer) SPUtils.get("charge_num", 0) + 1);
                // The SDK pays on a worker thread and answers when the payer is done.
                new Thread(() -> {
                    // payV2 blocks until the payer finishes or leaves the cashier, which is why it
                    // runs off the UI thread; true lets the SDK show its loading view.
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    // Only resultStatus "9000" counts as paid; any other status, or a missing key
                    // (null), takes the unpaid branch.
                    activity.runOnUiThread(() -> finishPay(appContext, PAID.equals(result.get("resultStatus"))));
                }).start();
            }

            @Override
            public void onFailed(String e) {
                // The failure text from PayManager is shown as it is; no order is counted because
                // onSuccess never ran.
                Toaster.show(e);
            }
        }, couponId, productId, price, productName);
    }

    /**
     * After a payment SDK's answer: a paid order makes the VIP state be fetched again until it
     * shows the purchase; an unpaid one is told to the user.
     */
    public static void finishPay(Context context, boolean paid) {
        // When unpaid, the user only sees a toast; no refresh or VIP call follows.
        if (!paid) {
            Toaster.show("支付未完成");
            return;
        }
        Toaster.show("支付成功");
        // Called with no callback, so nothing here waits for its result.
        VipManager.getInstance(context).consumeVip("payVip", null);
        // Posted right after consumeVip returns, under the "refresh" tag, so subscribers of that
        // tag learn of the purchase.
        RxBus.get().post("refresh", new RxEvent("pay_vip_success"));
    }
}
