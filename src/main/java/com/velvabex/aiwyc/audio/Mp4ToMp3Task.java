/*
 * Extracts the audio of a video file into an MP3 at 16 kHz stereo, VBR quality 4. The constructor
 * builds the command, resets FFmpeg statistics and posts one message to an ExportHandler on the
 * main looper. That handler runs the command asynchronously and reports to the StringCallback.
 */
package com.velvabex.aiwyc.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvabex.aiwyc.net.StringCallback;

public class Mp4ToMp3Task extends FfmpegTask {
    public Mp4ToMp3Task(final String sourcePathName, final String destPathName, final StringCallback callback) {

        command = " -i \"" + sourcePathName + "\" -ar 16000 -ac 2 -acodec " +
                "libmp3lame -q:a 4 -y \"" + destPathName + "\"";

        resetFfmpegState();
        ExportHandler exportHandler = new ExportHandler(Looper.getMainLooper(), callback, sourcePathName);
        exportHandler.sendEmptyMessage(0);
    }

    /**
     * Holds the callback and source path so the completion callback can use them after the
     * constructor returns.
     */
    class ExportHandler extends Handler {
        final StringCallback callback;
        final String inputPath;

        ExportHandler(Looper looper, StringCallback callback, String inputPath) {
            super(looper);
            this.callback = callback;
            this.inputPath = inputPath;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                @Override
                public void apply(int i, String s) {
                    // A return code of 0 counts as success, and onSuccess receives the source path
                    // given to the constructor, not destPathName; any other code gets a fixed
                    // failure message.
                    if (i == 0) {
                        callback.onSuccess(inputPath);
                    } else {
                        callback.onFailed("导出MP4文件失败");
                    }
                }
            }, command);
        }
    }
}
