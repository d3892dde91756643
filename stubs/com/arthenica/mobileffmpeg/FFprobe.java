// Stand-in for com.arthenica.mobileffmpeg.FFprobe of mobile-ffmpeg, which no registry serves here.
package com.arthenica.mobileffmpeg;

/**
 * Reads media information with FFprobe.
 */
public final class FFprobe {

    private FFprobe() {
    }

    /**
     * Returns the information of the media file, or null when it cannot be read; without the native
     * library it never can.
     */
    public static MediaInformation getMediaInformation(String path) {
        return null;
    }
}
