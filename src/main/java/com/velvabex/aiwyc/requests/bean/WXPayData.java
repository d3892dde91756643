/*
 * Read-only order holder used by both payment flows: outtradeno identifies the order, and paydata
 * carries what the payment SDK is given.
 */
package com.velvabex.aiwyc.requests.bean;

/**
 * Order created by the unified order commands (10401 WeChat, 10402 Alipay): the trade number and
 * the payment data handed to the payment SDK.
 */
public class WXPayData {

    private String outtradeno;
    private PayData paydata;

    public String getOuttradeno() {
        return outtradeno;
    }

    public PayData getPaydata() {
        return paydata;
    }

    /**
     * Payment data; body is the order string the payment SDK is started with.
     */
    public static class PayData {

        /**
         * For WeChat, a JSON object with appid, partnerid, prepayid, noncestr, timestamp, package
         * and sign, as AlipayHelper2 reads it.
         */
        private String body;

        public String getBody() {
            return body;
        }
    }
}
