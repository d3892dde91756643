/*
 * Converts raw 16 kHz mono PCM audio files to MP3 with FFmpeg, optionally applying a volume
 * filter. Each constructor builds the command into the inherited command field and starts the work
 * itself, so creating the object is the whole call. With a callback, a message is posted to a
 * main-looper Handler. That handler launches executeAsync on the thread pool and forwards the
 * return code and output to onComplete. The volume constructor also installs a log callback that
 * reports each FFmpeg log line as onStatus(1).
 */
package com.velvabex.aiwyc.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.LogCallback;

public class AudioConvertTask extends FfmpegTask {
    /**
     * String.format fills this template with input path, volume and output path, in that order. It
     * reads mono 16 kHz signed 16-bit little-endian samples, skips the first 0.1 s and encodes MP3
     * at VBR quality 2; for volume "1.5" the filter becomes volume=1.5.
     */
    String volumeFormat = "-hide_banner -y -ac 1 -ar 16000 -f s16le -ss 0.1" +
            " -i %s -filter:a volume=%s" +
            " -c:a libmp3lame -q:a 2 %s";
    private String inputPath;
    private String volume;
    private String outputPath;

    private int retryCount = 0;

    public AudioConvertTask(String inputPath, String outputPath, FfmpegAudioUtil.TaskCallback TaskCallback) {
        this.resultListener = TaskCallback;
        // Both paths are wrapped in double quotes so a path containing spaces stays one argument.
        this.command = " -y -f s16be -ac 1 -ar 16000 -acodec pcm_s16le -i \"" + inputPath + "\"" +
                " -c:a libmp3lame -q:a 2 \"" + outputPath + "\"";
        // Without a callback the conversion runs synchronously through FFmpeg.execute on the
        // calling thread, blocking until it ends and discarding the return code.
        if(TaskCallback == null){
            FFmpeg.execute(command);
        }else{
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int rc, String s) {
                            if (resultListener != null) {
                                resultListener.onComplete(rc, s);
                            }
                        }
                    }, command);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }

    public AudioConvertTask(String inputPath, String volume, String outputPath, FfmpegAudioUtil.TaskCallback TaskCallback) {
        this.inputPath = inputPath;
        this.volume = volume;
        this.outputPath = outputPath;
        this.resultListener = TaskCallback;

        command = String.format(volumeFormat, inputPath, volume, outputPath);
        // Called before the command is posted, so statistics are cleared and the log callback is
        // in place by the time FFmpeg starts.
        resetFfmpegState();

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int rc, String s) {
                        if (resultListener != null) {
                            resultListener.onComplete(rc, s);
                        }
                    }
                }, command);
            }
        };

        handler.sendEmptyMessage(0);
    }

    @Override
    public void resetFfmpegState() {
        super.resetFfmpegState();
        // The log callback is set through the static Config, so it replaces any callback installed
        // by another task and fires for every log line of any later execution.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage clog) {
                clog.getText();
                if (resultListener != null) {
                    resultListener.onStatus(Integer.parseInt("1"));
                }
            }
        });
    }
}
