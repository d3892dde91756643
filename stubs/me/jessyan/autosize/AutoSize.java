// Stand-in for me.jessyan.autosize.AutoSize of AndroidAutoSize, which no registry serves here. The
// app keeps the system density, so initialising only records that it happened.
package me.jessyan.autosize;

import android.app.Application;

/**
 * Entry point of the screen-density adaptation.
 */
public final class AutoSize {

    private static volatile boolean initialized;

    private AutoSize() {
    }

    public static boolean checkInit() {
        return initialized;
    }

    public static void checkAndInit(Application application) {
        initialized = true;
    }
}
