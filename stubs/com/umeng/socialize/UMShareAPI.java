// Stand-in for com.umeng.socialize.UMShareAPI of the Umeng share SDK, which no registry serves here.
// A sign-in service, not rebuilt: WeChat and QQ sign-in hand back a profile of this device's account
// on the platform, and fail only when a test asks them to.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Third-party sign-in. {@link #getPlatformInfo} gives its listener, on the main thread, the
 * platform's profile of the account on this device: ids derived from the device and the platform,
 * a name made from them, no picture.
 */
public final class UMShareAPI {

    static final String UNAVAILABLE_MESSAGE = "sharing is not available in this build";

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final int ACTION_GET_PLATFORM_INFO = 2;

    /** The error the next sign-in reports instead of the profile; set by tests. */
    private static String nextError;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Makes the next sign-in fail with this message (for example the platform's "没有安装应用").
     */
    public static void failNextSignIn(String message) {
        nextError = message;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String error = nextError;
        nextError = null;
        Map<String, String> profile = new HashMap<>();
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((platform.getName() + ":" + device).getBytes()).toString().replace("-", "");
        profile.put("uid", id.substring(0, 16));
        profile.put("openid", id.substring(0, 16));
        profile.put("unionid", id);
        profile.put("name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + id.substring(0, 6));
        // The gender is always 男 here, whatever the account; the Umeng SDK gives the one the
        // platform holds.
        profile.put("gender", "男");
        profile.put("iconurl", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (error != null) {
                listener.onError(platform, ACTION_GET_PLATFORM_INFO, new IllegalStateException(error));
            } else {
                listener.onComplete(platform, ACTION_GET_PLATFORM_INFO, profile);
            }
        });
    }

    /**
     * Forgets the sign-in with the platform; nothing of it is kept here.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    /**
     * Passes activity results back to the platform SDKs; there are none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
