// Stand-in for me.jessyan.autosize.AutoSizeCompat of AndroidAutoSize, which no registry serves here.
package me.jessyan.autosize;

import android.content.res.Resources;

/**
 * Re-applies the adapted density to a Resources object. The stand-in keeps the system density, so
 * there is nothing to re-apply.
 */
public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
    }
}
