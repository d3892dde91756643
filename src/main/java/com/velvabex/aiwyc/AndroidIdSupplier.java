/*
 * Holds an Android ID fixed at construction and returns it, with a debug log, each time the
 * conversion SDK asks through its Android ID callback.
 */
package com.velvabex.aiwyc;

import logging.core.log.Logger;

public final class AndroidIdSupplier implements com.bytedance.ads.convert.callback.CustomAndroidIdCallback {
    public final String androidId;

    public AndroidIdSupplier(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public final String get() {
        String androidId = this.androidId;
        Logger.d("setCustomAndroidIDCallback Utils.getAndroidId() = " + androidId);
        return androidId;
    }
}
