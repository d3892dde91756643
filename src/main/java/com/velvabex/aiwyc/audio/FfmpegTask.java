package com.velvabex.aiwyc.audio;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.CW66C22_2;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Wywccc_2;

/**
 * FFmpeg音频处理任务的基类
 */
public class FfmpegTask {
    public static final boolean LOGGING_ENABLED = true;
    protected Wywccc_2 mediaInfo = null;
    protected String description;
    protected String extraArgs;
    protected String command = "";
    protected String[] commandParts;
    protected FfmpegAudioUtil.TaskCallback resultListener;
    protected boolean cancelled = false;

    /**
     * Delegates to the FFmpeg library. It does not touch the cancelled field.
     */
    public void cancelExecution() {
        CW66C22_2.c266wcc();
    }

    /**
     * Runs on AsyncTask's shared thread pool, so several tasks can execute at the same time.
     */
    public void executeAsync(com.arthenica.mobileffmpeg.c6Y66WCc.cwC6W66y2_2 onCompletionListener, String command) {
        new com.arthenica.mobileffmpeg.c6Y66WCc.c266wcc(command, onCompletionListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Subclasses extend this to install their own log callback after the base reset.
     */
    public void resetFfmpegState() {
        Config.yWWccCW6();
    }
}
