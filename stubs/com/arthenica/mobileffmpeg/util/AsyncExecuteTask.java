// Stand-in for com.arthenica.mobileffmpeg.util.AsyncExecuteTask of mobile-ffmpeg, which no registry
// serves here.
package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.FFmpeg;

/**
 * Runs one FFmpeg command in the background and reports its return code to the callback.
 */
public class AsyncExecuteTask extends AsyncTask<Void, Void, Integer> {

    private static final String FAILURE_OUTPUT = "FFmpeg is not available in this build";

    private final String command;
    private final ExecuteCallback callback;

    public AsyncExecuteTask(String command, ExecuteCallback callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return FFmpeg.execute(command);
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        if (callback != null) {
            callback.apply(returnCode, returnCode == 0 ? "" : FAILURE_OUTPUT);
        }
    }
}
