package com.fenvero.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * TaskScheduler methods on one main-thread Handler. Each task is posted with its scheduler as
 * token, so release(scheduler) removes that scheduler's pending tasks only.
 */
public final class SchedulerHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private SchedulerHelper() {
    }

    public static boolean post(TaskScheduler scheduler, Runnable r) {
        return postDelayed(scheduler, r, 0);
    }

    public static boolean postDelayed(TaskScheduler scheduler, Runnable r, long delayMillis) {
        return postAtTime(scheduler, r, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    public static boolean postAtTime(TaskScheduler scheduler, Runnable r, long uptimeMillis) {
        return HANDLER.postAtTime(r, scheduler, uptimeMillis);
    }

    public static void removeCallbacks(TaskScheduler scheduler, Runnable r) {
        HANDLER.removeCallbacks(r, scheduler);
    }

    public static Handler getHandler(TaskScheduler scheduler) {
        return HANDLER;
    }

    public static void release(TaskScheduler scheduler) {
        HANDLER.removeCallbacksAndMessages(scheduler);
    }
}
