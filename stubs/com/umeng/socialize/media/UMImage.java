// Stand-in for com.umeng.socialize.media.UMImage of the Umeng share SDK, which no registry serves
// here.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * An image to share: a local file, a web address or a bitmap. Sharing is not available in this
 * build, so the image is never sent anywhere.
 */
public class UMImage {

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
