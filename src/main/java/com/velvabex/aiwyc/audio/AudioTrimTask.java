/*
 * Cuts a time range out of an audio file with FFmpeg. The constructor converts the millisecond
 * start and end points to seconds, probes the input with FFprobe into mediaInfo, and posts
 * ACTION_TRIM to a main-looper Handler field. When that message is handled, the handler derives
 * the clip length, fills the command template and runs it through executeAsync, reporting the
 * return code to onComplete.
 */
package com.velvabex.aiwyc.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.LogCallback;

/**
 * 音频编辑任务
 */
public class AudioTrimTask extends FfmpegTask {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_FAILED = 3;
    public static final int ACTION_TRIM = 0;
    public static final int MODE_FAST = 1;
    /**
     * Filled with start seconds, input path, clip length and output path; -vn drops any video
     * stream and -y overwrites the output.
     */
    final String trimCommandFormat = "-ss %s -i '%s' -to %s -vn %s -y";
    private float durationSeconds = 1000;
    private String inputPath = "";
    private String outputPath = "";
    private float startSeconds = 0;
    private float endSeconds = 1;

    public AudioTrimTask(String inputPath, String outputPath, float startPoint, float endPoint, FfmpegAudioUtil.TaskCallback TaskCallback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        // Dividing by 1000 turns milliseconds into seconds: startPoint 2000 and endPoint 5000 give
        // 2.0 and 5.0.
        this.startSeconds = startPoint / 1000;
        this.endSeconds = endPoint / 1000;
        this.resultListener = TaskCallback;

        mediaInfo = FFprobe.getMediaInformation(inputPath);
        // ACTION_TRIM makes the main-looper handler build and run the trim command.
        handler.sendEmptyMessage(ACTION_TRIM);
        // The message is only handled when the main looper runs it, so when constructed on the
        // main thread this reset still happens before the command starts.
        resetFfmpegState();
    }

    @Override
    public void resetFfmpegState() {
        super.resetFfmpegState();
        // An empty callback replaces any earlier one in Config, so log lines are discarded during
        // trims.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage clog) {

            }
        });
    }

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_TRIM) {
                // With 2.0 and 5.0 this gives 3.0, so the value passed to -to is the clip length,
                // not the end point: "-ss 2.0 -i 'in' -to 3.0 -vn out -y".
                durationSeconds = endSeconds - startSeconds;
                command = String.format(trimCommandFormat, startSeconds, inputPath, durationSeconds, outputPath);

                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int rc, String s) {
                        if (resultListener != null) {
                            resultListener.onComplete(rc, s);
                        }
                    }
                }, command);
            }
        }
    };
}
