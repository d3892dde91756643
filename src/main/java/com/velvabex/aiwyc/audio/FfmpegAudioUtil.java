/*
 * Static entry points for audio work: each conversion or trim method just constructs the matching
 * task, which starts itself, and results arrive through TaskCallback or StringCallback. Duration
 * lookup uses Android's MediaPlayer rather than FFmpeg.
 */
package com.velvabex.aiwyc.audio;

import android.media.MediaPlayer;

import com.velvabex.aiwyc.net.StringCallback;

import java.io.IOException;

public class FfmpegAudioUtil {
    public static final int DEFAULT_LIMIT = 188;

    public enum EditType {
        CHANGESPEED,
        JOINTVIDEO
    }

    /**
     * Returns 0 for a null or empty path; otherwise the millisecond duration from
     * readDurationMillis, narrowed to int.
     */
    public static int getDurationMillis(String audioPath) {
        if (audioPath == null ||"".equals(audioPath)) {
            return 0;
        }

        long duration = FfmpegAudioUtil.readDurationMillis(audioPath);
        return (int) duration;
    }

    private static long readDurationMillis(String videoPath) {
        long duration = 0;
        if (videoPath == null || videoPath.isEmpty()) return duration;

        MediaPlayer mp = new MediaPlayer();
        // Only IOException is caught here, leaving duration at 0 when the file can't be opened or
        // prepared.
        try {
            mp.setDataSource(videoPath);
            mp.prepare();
            duration = mp.getDuration();
        } catch (IOException e) {
        }

        // The player is stopped when prepared, and reset and released even after a failure, so no
        // MediaPlayer is left holding resources.
        try { mp.stop(); } catch (IllegalStateException e) { }
        mp.reset();
        mp.release();

        return duration;
    }

    /**
     * onComplete receives the FFmpeg return code and output; AudioConvertTask calls onStatus with
     * 1 for each log line.
     */
    public interface TaskCallback {

        void onComplete(int returnCode, String errLog);

        void onStatus(int statusCode);
    }


    public static final int NO_ERROR = 0;

    /**
     * Start and end points are in milliseconds; fcmd is used as the input path.
     */
    public static void trimAudio(String fcmd, String outUrl, float startPoint, float endPoint, TaskCallback TaskCallback) {

        new AudioTrimTask(fcmd, outUrl, startPoint, endPoint, TaskCallback);
    }

    public static void convertMp4ToMp3(final String sourcePathName, final String destPathName, StringCallback callback) {

        new Mp4ToMp3Task(sourcePathName, destPathName, callback);
    }

    public static void convertPcmToMp3(String input, String output, TaskCallback convertResultListener) {

        new AudioConvertTask(input, output, convertResultListener);
    }
}
