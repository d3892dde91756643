// Stand-in for com.arthenica.mobileffmpeg.Config of mobile-ffmpeg, which no registry serves here.
package com.arthenica.mobileffmpeg;

/**
 * Global FFmpeg settings: the log callback.
 */
public final class Config {

    private static volatile LogCallback logCallback;

    private Config() {
    }

    /**
     * Sends FFmpeg's log output to the callback (null stops it).
     */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /**
     * Clears the statistics of the last command; no command runs here, so there are none.
     */
    public static void resetStatistics() {
    }

    static LogCallback logCallback() {
        return logCallback;
    }
}
