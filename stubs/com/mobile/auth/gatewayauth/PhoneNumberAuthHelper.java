// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper of the Aliyun phone-number
// authentication SDK, which no registry serves here. One-click sign-in is not available in this
// build: asking for a sign-in token always reports a failure.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-click sign-in with the phone number of the SIM card. Without the carrier SDK,
 * {@link #getLoginToken} tells the listener, on the main thread, that it failed.
 */
public final class PhoneNumberAuthHelper {

    /** The result code of a failed token request. */
    private static final String CODE_GET_TOKEN_FAILED = "600011";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    /**
     * Returns the shared helper, now reporting to this listener.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /**
     * Checks whether one-click sign-in can work here; the result comes with the token request.
     */
    public void checkEnvAvailable(int type) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
    }

    /**
     * Asks for a sign-in token; the listener is told that it failed.
     */
    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        String ret;
        try {
            ret = new JSONObject()
                    .put("code", CODE_GET_TOKEN_FAILED)
                    .put("msg", "one-click sign-in is not available in this build")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onTokenFailed(ret));
    }

    /**
     * Hides the progress shown on the sign-in page; the page is never shown here.
     */
    public void hideLoginLoading() {
    }

    /**
     * Closes the sign-in page; the page is never shown here.
     */
    public void quitLoginPage() {
    }
}
