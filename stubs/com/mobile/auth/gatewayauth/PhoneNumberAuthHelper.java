// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper of the Aliyun phone-number
// authentication SDK, which no registry serves here. A sign-in service, not rebuilt: the token it
// hands out carries the SIM card's own number, which the stand-in server reads back (command 1092).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-click sign-in with the phone number of the SIM card. {@link #getLoginToken} tells the listener,
 * on the main thread, the token, or that it failed when the device shows no number of its own.
 */
public final class PhoneNumberAuthHelper {

    /** The result code of a failed token request. */
    private static final String CODE_GET_TOKEN_FAILED = "600011";
    /** The result code of a token handed out. */
    private static final String CODE_GET_TOKEN_SUCCESS = "600000";
    /** What every token starts with; the rest is the number, Base64 (URL-safe). */
    private static final String TOKEN_PREFIX = "pns.";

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
     * Asks for a sign-in token for the SIM card's number.
     */
    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        String number = null;
        try {
            number = context.getSystemService(TelephonyManager.class).getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.length() > 11) {
            digits = digits.substring(digits.length() - 11);
        }
        JSONObject ret = new JSONObject();
        try {
            if (digits.isEmpty()) {
                ret.put("code", CODE_GET_TOKEN_FAILED).put("msg", "the SIM card shows no number");
            } else {
                ret.put("code", CODE_GET_TOKEN_SUCCESS).put("msg", "").put("token", TOKEN_PREFIX
                        + Base64.encodeToString(digits.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boolean ok = !digits.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                target.onTokenSuccess(ret.toString());
            } else {
                target.onTokenFailed(ret.toString());
            }
        });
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
