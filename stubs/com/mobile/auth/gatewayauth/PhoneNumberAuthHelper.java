// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper of the Aliyun phone-number
// authentication SDK, which no registry serves here. A sign-in service, not rebuilt: the token it
// hands out carries the device's number (the SIM card's own, else one made from the device id), which
// the stand-in server reads back (command 1092). It fails only when a test asks it to.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-click sign-in with the device's phone number. {@link #getLoginToken} tells the listener, on the
 * main thread, the token, or the failure a test asked for with {@link #failNextToken}.
 */
public final class PhoneNumberAuthHelper {

    /** The result code of a token handed out. */
    private static final String CODE_GET_TOKEN_SUCCESS = "600000";
    /** What every token starts with; the rest is the number, Base64 (URL-safe). */
    private static final String TOKEN_PREFIX = "pns.";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    /** The failure the next token request reports, set by tests; null for none. */
    private static String nextFailure;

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

    /**
     * The SDK info is ignored here, while the real helper needs it before it can check the
     * environment or hand out a token.
     */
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

    /** Makes the next token request fail with this result code (for example 600011, or 700000 for a cancel). */
    public static void failNextToken(String code) {
        nextFailure = code;
    }

    /**
     * Asks for a sign-in token for the device's number.
     */
    public void getLoginToken(Context context, int timeout) {
        // The real SDK first reports the sign-in page being shown (code 600001) through
        // onTokenSuccess and only then the token, and it honours the timeout; this stub sends a
        // single result and ignores the timeout.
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
        if (digits.isEmpty()) {
            // No number on the SIM card: the carrier's number for this device, made from its id.
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            digits = String.format("139%08d", Math.floorMod(String.valueOf(device).hashCode(), 100_000_000));
        }
        String failure = nextFailure;
        nextFailure = null;
        JSONObject ret = new JSONObject();
        try {
            if (failure != null) {
                ret.put("code", failure).put("msg", "one-click sign-in failed");
            } else {
                ret.put("code", CODE_GET_TOKEN_SUCCESS).put("msg", "").put("token", TOKEN_PREFIX
                        + Base64.encodeToString(digits.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boolean ok = failure == null;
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
