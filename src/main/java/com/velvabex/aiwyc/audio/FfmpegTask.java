/*
 * Base for FFmpeg tasks: subclasses put their command in the command field, keep their listener in
 * resultListener and hand the command to executeAsync.
 */
package com.velvabex.aiwyc.audio;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.MediaInformation;

/**
 * FFmpeg音频处理任务的基类
 */
public class FfmpegTask {
    public static final boolean LOGGING_ENABLED = true;
    protected MediaInformation mediaInfo = null;
    protected String description;
    protected String extraArgs;
    protected String command = "";
    protected String[] commandParts;
    protected FfmpegAudioUtil.TaskCallback resultListener;
    protected boolean cancelled = false;

    public void cancelExecution() {
        // FFmpeg.cancel stops the FFmpeg execution that is running, not one tied to this task
        // object.
        FFmpeg.cancel();
    }

    public void executeAsync(com.arthenica.mobileffmpeg.util.ExecuteCallback onCompletionListener, String command) {
        // Runs on AsyncTask's shared thread pool, so several tasks may run at once; the callback
        // receives the return code and output.
        new com.arthenica.mobileffmpeg.util.AsyncExecuteTask(command, onCompletionListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void resetFfmpegState() {
        // Subclasses override this, calling it first and then installing their own log callback.
        Config.resetStatistics();
    }
}
