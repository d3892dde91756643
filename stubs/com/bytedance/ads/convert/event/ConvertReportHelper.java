// Stand-in for the event reporter of the Ocean Engine (bytedance) conversion SDK
// com.bytedance.ads.convert, which no registry serves here. It reports nothing.
package com.bytedance.ads.convert.event;

/**
 * Reports conversion events (sign-up, purchase); nothing is sent.
 */
public final class ConvertReportHelper {

    private ConvertReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
    }
}
