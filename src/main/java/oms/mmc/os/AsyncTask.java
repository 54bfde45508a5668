package oms.mmc.os;

import java.util.concurrent.Executor;

/**
 * The shared worker pool for background jobs (guide downloads).
 */
public final class AsyncTask {

    /**
     * Android's shared pool, so these jobs share threads with other android.os.AsyncTask work.
     */
    public static final Executor EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;

    private AsyncTask() {
    }
}
