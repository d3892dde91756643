/*
 * Wraps one cached thread pool for the whole app: it reuses idle threads, starts a new one
 * whenever none is free, and nothing here shuts it down.
 */
package com.velvabex.aiwyc.login;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background thread pool for short jobs started from the UI.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
