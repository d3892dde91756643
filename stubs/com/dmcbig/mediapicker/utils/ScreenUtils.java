// Stand-in for com.dmcbig.mediapicker.utils.ScreenUtils of the dmcbig MediaPicker library, which no
// registry serves here.
package com.dmcbig.mediapicker.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Converts density-independent pixels to pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
