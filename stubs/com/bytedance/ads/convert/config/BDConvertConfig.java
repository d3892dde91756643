// Stand-in for the configuration of the Ocean Engine (bytedance) conversion SDK
// com.bytedance.ads.convert, which no registry serves here.
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.CustomAndroidIdCallback;
import com.bytedance.ads.convert.callback.CustomOaidCallback;

/**
 * Settings given to {@link com.bytedance.ads.convert.BDConvert#init}. The stand-in SDK collects and
 * sends nothing, so the settings are accepted and not kept.
 */
public class BDConvertConfig {

    public void setEnableLog(boolean enableLog) {
    }

    public void setImeiEnabled(boolean imeiEnabled) {
    }

    public void setOaidEnabled(boolean oaidEnabled) {
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
    }

    public void setCustomOaidCallback(CustomOaidCallback callback) {
    }

    public void setCustomAndroidIdCallback(CustomAndroidIdCallback callback) {
    }
}
