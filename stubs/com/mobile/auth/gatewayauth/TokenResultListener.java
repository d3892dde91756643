// Stand-in for com.mobile.auth.gatewayauth.TokenResultListener of the Aliyun phone-number
// authentication SDK, which no registry serves here.
package com.mobile.auth.gatewayauth;

/**
 * Receives the results of the one-click sign-in as TokenRet JSON.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
