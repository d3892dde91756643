// Stand-in for com.umeng.commonsdk.UMConfigure of the Umeng common SDK, which no registry serves here.
// Analytics stand-in: it sends and records nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Set-up of the Umeng SDKs. Nothing is collected or sent.
 */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /**
     * Records whether the user accepted the privacy policy; nothing is collected either way.
     */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    /**
     * Looks the OAID up asynchronously. No OAID provider is built in, so the listener is told an
     * empty id on the main thread.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(""));
    }
}
