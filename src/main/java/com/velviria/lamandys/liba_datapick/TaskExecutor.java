package com.velviria.lamandys.liba_datapick;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tracker's record-building and upload tasks one at a time, in order, off the caller's thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
