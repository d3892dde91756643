/*
 * Two static entry points take a WeChatApi.BitmapCallback plus either a Bitmap or a URL string.
 */
package com.velvabex.aiwyc.api;

import android.graphics.Bitmap;

public final class AdImageLoader {

    public static void showBitmap(WeChatApi.BitmapCallback callback, Bitmap bitmap) {
    }

    public static void showUrl(WeChatApi.BitmapCallback callback, String url) {
    }
}
