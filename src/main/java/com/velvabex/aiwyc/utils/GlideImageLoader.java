/*
 * Implements the SDK's loader interface around one stored context that is fixed at construction.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader handed to the Qiyu customer-service SDK (images load through Glide). It keeps
 * the application context the images are loaded with.
 */
public class GlideImageLoader implements UnicornImageLoader {

    private final Context context;

    public GlideImageLoader(Context context) {
        // getApplicationContext lets an Activity be passed in without the loader keeping that
        // Activity alive.
        this.context = context.getApplicationContext();
    }
}
