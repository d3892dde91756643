// Stand-in for com.arthenica.mobileffmpeg.util.ExecuteCallback of mobile-ffmpeg, which no registry
// serves here.
package com.arthenica.mobileffmpeg.util;

/**
 * Told on the main thread when an asynchronous FFmpeg command has finished.
 */
public interface ExecuteCallback {

    /**
     * @param returnCode    0 on success
     * @param commandOutput the command's output
     */
    void apply(int returnCode, String commandOutput);
}
