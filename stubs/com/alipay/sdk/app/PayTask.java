// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK, a billing service that is not rebuilt
// here: every payment answers unpaid (cancelled), unless a test asked for the next one to be paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order made by the app's server. {@link #payV2} answers as the SDK does: "resultStatus"
 * 9000 when paid, 6001 when the payer left without paying.
 */
public class PayTask {

    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Makes the next payment answer paid; only tests call this. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** Runs the payment of orderInfo; call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Unlike the Alipay SDK, no payment screen opens; orderInfo is not checked and
        // showPayLoading is ignored.
        boolean paid = nextPaid;
        nextPaid = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
