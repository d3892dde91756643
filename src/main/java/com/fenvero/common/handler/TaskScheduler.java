package com.fenvero.common.handler;

import android.os.Handler;

/**
 * Something that runs tasks on the main thread; SchedulerHelper holds the shared implementation,
 * keyed by the scheduler, so release() drops only this scheduler's pending tasks.
 */
public interface TaskScheduler {

    boolean post(Runnable r);

    boolean postDelayed(Runnable r, long delayMillis);

    boolean postAtTime(Runnable r, long uptimeMillis);

    void removeCallbacks(Runnable r);

    Handler getHandler();

    void release();
}
