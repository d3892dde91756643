// Stand-in for com.umeng.socialize.UMShareAPI of the Umeng share SDK, which no registry serves here.
// WeChat and QQ sign-in are not available in this build: every sign-in reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Third-party sign-in. Without the platform SDKs, {@link #getPlatformInfo} always reports an error
 * to its listener on the main thread.
 */
public final class UMShareAPI {

    static final String UNAVAILABLE_MESSAGE = "third-party sign-in and sharing are not available in this build";

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final int ACTION_GET_PLATFORM_INFO = 2;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, ACTION_GET_PLATFORM_INFO,
                new IllegalStateException(UNAVAILABLE_MESSAGE)));
    }

    /**
     * Forgets the sign-in with the platform; no sign-in is ever kept, so there is nothing to forget.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    /**
     * Passes activity results back to the platform SDKs; there are none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
