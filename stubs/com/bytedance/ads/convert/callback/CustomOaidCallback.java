// Stand-in for the custom-OAID callback of the Ocean Engine (bytedance) conversion SDK
// com.bytedance.ads.convert, which no registry serves here.
package com.bytedance.ads.convert.callback;

/**
 * Supplies the OAID the app has obtained itself.
 */
public interface CustomOaidCallback {
    String get();
}
