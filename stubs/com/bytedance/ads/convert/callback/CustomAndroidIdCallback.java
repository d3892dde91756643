// Stand-in for the custom-Android-ID callback of the Ocean Engine (bytedance) conversion SDK
// com.bytedance.ads.convert, which no registry serves here.
package com.bytedance.ads.convert.callback;

/**
 * Supplies the Android ID the app has obtained itself.
 */
public interface CustomAndroidIdCallback {
    String get();
}
