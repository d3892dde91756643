// Stand-in for com.mobile.auth.gatewayauth.PnsReporter of the Aliyun phone-number authentication
// SDK, which no registry serves here. It reports nothing.
package com.mobile.auth.gatewayauth;

/**
 * The SDK's log and report settings; the stand-in writes no logs and sends no reports.
 */
public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
