// Stand-in for com.arthenica.mobileffmpeg.LogCallback of mobile-ffmpeg, which no registry serves here.
package com.arthenica.mobileffmpeg;

/**
 * Receives FFmpeg's log output line by line.
 */
public interface LogCallback {
    void apply(LogMessage message);
}
