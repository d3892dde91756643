/*
 * Empty static onProgress body for CountdownTimerWrapper.CountdownListener that ignores
 * restCountMill.
 */
package com.velvabex.aiwyc.utils;

public final class ProgressListenerDefaults {
    public static void $default$onProgress(CountdownTimerWrapper.CountdownListener instance, long restCountMill) {

    }
}
