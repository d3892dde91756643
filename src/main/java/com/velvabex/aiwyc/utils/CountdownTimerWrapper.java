/*
 * Keeps at most one live CountDownTimer with a fixed duration and tick interval and replaces it on
 * every startTimer call. The new timer captures the listener and tag of that call, so once a later
 * start cancels it, the earlier listener receives no further callbacks.
 */
package com.velvabex.aiwyc.utils;

import android.os.CountDownTimer;

import logging.core.log.Logger;

/**
 * A restartable countdown: each start cancels the running one and counts the full time down
 * again, telling the listener every interval and at the end.
 */
public class CountdownTimerWrapper {

    private final long millisInFuture;
    private final long countDownInterval;
    private CountDownTimer timer;

    public CountdownTimerWrapper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Starts (or restarts) the countdown; the tag names it in the log.
     */
    public void startTimer(final CountdownListener listener, final String tag) {
        if (timer != null) {
            // Cancelling first stops the old timer's pending ticks and finish; without it two
            // countdowns would run and the old listener would still get onCountdownEnd.
            timer.cancel();
        }
        // CountDownTimer posts its callbacks through a Handler on the starting thread's Looper, so
        // startTimer must run on a thread that has one, normally the main thread.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Logger.d(tag + " countdown finished");
                listener.onCountdownEnd();
            }
        };
        timer.start();
    }

    public interface CountdownListener {
        void onCountdownEnd();

        /**
         * The time left, in ms; does nothing unless overridden.
         */
        default void onProgress(long restCountMill) {
            ProgressListenerDefaults.$default$onProgress(this, restCountMill);
        }
    }
}
