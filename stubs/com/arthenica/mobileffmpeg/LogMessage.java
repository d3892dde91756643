// Stand-in for com.arthenica.mobileffmpeg.LogMessage of mobile-ffmpeg, which no registry serves here.
package com.arthenica.mobileffmpeg;

/**
 * One line of FFmpeg log output.
 */
public class LogMessage {

    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
