// Stand-in for com.arthenica.mobileffmpeg.FFmpeg of mobile-ffmpeg, which no registry serves here.
// There is no FFmpeg binary in this build, so every command fails.
package com.arthenica.mobileffmpeg;

/**
 * Runs FFmpeg commands. Without the native library every command reports a failure: the return
 * code is {@link #RETURN_CODE_FAILURE} and the log callback receives one line saying why.
 */
public final class FFmpeg {

    static final int RETURN_CODE_FAILURE = 1;
    static final String UNAVAILABLE_MESSAGE = "FFmpeg is not available in this build";

    private FFmpeg() {
    }

    /**
     * Runs the command synchronously and returns its return code (0 means success).
     */
    public static int execute(String command) {
        LogCallback logCallback = Config.logCallback();
        if (logCallback != null) {
            logCallback.apply(new LogMessage(UNAVAILABLE_MESSAGE));
        }
        return RETURN_CODE_FAILURE;
    }

    /**
     * Cancels the running command; none ever runs here.
     */
    public static void cancel() {
    }
}
