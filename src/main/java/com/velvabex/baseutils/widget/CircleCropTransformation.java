/*
 * Glide bitmap transformation that crops to a circle sized to the requested output. It has no
 * settings, so all instances are interchangeable. Equality, hash and the disk cache key depend
 * only on the fixed ID string, so a result cached by one instance is reused by any other.
 */
package com.velvabex.baseutils.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to a circle.
 */
public class CircleCropTransformation extends BitmapTransformation {

    private static final String ID = "com.velvabex.baseutils.widget.CircleCropTransformation";
    /**
     * UTF-8 bytes of ID, computed once and fed into every disk cache key digest.
     */
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal because there is nothing to configure; this must stay
        // consistent with hashCode and updateDiskCacheKey.
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
