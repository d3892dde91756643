// Stand-in for the entry point of the Ocean Engine (bytedance) conversion SDK com.bytedance.ads.convert,
// which no registry serves here. Ad-conversion stand-in: it collects and sends nothing.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

/**
 * Starts conversion tracking; nothing is tracked.
 */
public final class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config) {
    }
}
