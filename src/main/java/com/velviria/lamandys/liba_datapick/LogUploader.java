/*
 * Buffers log records and posts them in batches. addLog keeps each record in an in-memory list and
 * also appends it to a newline-separated text cache in LogCache. Ten pending records, or the task
 * that runs every 60 seconds, trigger flush, which joins the pending records, puts previously
 * failed text in front and posts the result. A failed post stores its content as failed text for
 * the next attempt, and a successful post clears it. flushCached instead sends the failed text
 * plus the cached text and sets a flag that makes each later flush clear the cache.
 */
package com.velviria.lamandys.liba_datapick;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.lamandys.liba_datapick.storage.LogCache;
import com.velviria.lamandys.liba_datapick.device.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

class LogUploader {

    private Context context;
    private boolean sandbox;

    /**
     * Set by flushCached and read by flush; nothing in this class resets it.
     */
    private boolean flushing = false;

    private List<JSONObject> pendingLogs;
    private ScheduledExecutorService scheduler;
    /**
     * Serializes callers of addLog; flush from the scheduler thread does not take this lock.
     */
    private Lock lock = new ReentrantLock();

    LogUploader(Context context) {
        this.context = context;
        // Copy-on-write lets flush iterate while addLog appends on another thread without a
        // ConcurrentModificationException.
        pendingLogs = new CopyOnWriteArrayList<>();
        startScheduler();
    }

    private String getUploadUrl() {

        if (sandbox) {
            return "https://sandbox-sdklog.tracker.example/";

        } else {
            return "https://sdklog.tracker.example/";
        }
    }

    private void startScheduler() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        // The first run is 60 seconds after start, then every 60 seconds; passing true leaves the
        // running schedule alone.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.info("日志收集", "定时上传");

                flush(true);
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    void addLog(JSONObject data) {
        try {
            lock.lock();
            pendingLogs.add(data);
            String messages = LogCache.getInstance().getLogCache();
            // Size is measured in thousands of chars: more than 512, for example 600000 chars
            // giving 585, empties the cache and drops the old text read above, so only the new
            // record is written.
            int size = messages.length() / 1024;
            // Above 512, for example 600000 chars giving 585, the cache is emptied and the old
            // text is dropped.
            if (size > 512) {
                LogCache.getInstance().clearLogCache();
                messages = "";
            }
            LogCache.getInstance().setLogCache(messages + "\n" + data.toString());
            Logger.debugWithCaller("测试:线程" + Thread.currentThread().getName());
            // The tenth pending record triggers flush(false), which also restarts the periodic
            // countdown.
            if (shouldFlush()) {
                flush(false);
            }

        } catch (Exception e) {
            // Any failure discards the whole cached text; the record stays in pendingLogs if it
            // was added before the failure.
            LogCache.getInstance().clearLogCache();
        } finally {
            lock.unlock();
        }
    }

    private boolean shouldFlush() {
        return pendingLogs.size() >= 10;
    }

    public void flush(boolean isTaskImmediately) {
        StringBuilder builder = new StringBuilder();
        for (JSONObject data : pendingLogs) {
            builder.append(data.toString());
            builder.append("\n");
        }
        pendingLogs.clear();

        // Once flushCached has run, each flush also empties the text cache.
        if (flushing) {
            LogCache.getInstance().clearLogCache();
            Logger.debugWithCaller("测试:清除缓存");
        }

        sendContent(builder.toString(), isTaskImmediately);
    }

    private void sendContent(String messages, boolean isTaskImmediately) {
        if (!isTaskImmediately) {
            restartSchedulerIfNeeded();
        }

        String failedLogs = LogCache.getInstance().getLog();
        // Failed text goes first: failed "A\n" and new "B\n" are posted as "A\nB\n".
        messages = failedLogs + messages;

        if (TextUtils.isEmpty(messages)) return;
        upload(messages);
    }

    public void flushCached() {
        try {
            String failedLogs = LogCache.getInstance().getLog();
            String cacheLogs = LogCache.getInstance().getLogCache();

            flushing = true;

            // Pending records were already appended to the cache text by addLog, so clearing them
            // here keeps them in this upload unless the cache was trimmed.
            pendingLogs.clear();
            LogCache.getInstance().clearLogCache();

            Logger.info("日志收集", "上传失败日志:\n" + failedLogs);
            Logger.info("日志收集", "缓存日志:\n" + cacheLogs);

            String messages = failedLogs + cacheLogs;

            //上传
            if (TextUtils.isEmpty(messages)) return;

            upload(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保调度器正常
     */
    private void restartSchedulerIfNeeded() {
        // stopScheduler waits up to 2 seconds. Only a terminated executor is replaced with a fresh
        // one and a new 60-second countdown; otherwise the schedule stays stopped.
        stopScheduler();
        Logger.info("日志收集", "收到消息，定时任务取消");
        if (scheduler != null && scheduler.isShutdown()) {
            Logger.info("日志收集", "定时任务已经停止");
        }
        if (scheduler != null && scheduler.isTerminated()) {
            scheduler = null;
            startScheduler();
            Logger.info("日志收集", "定时任务重新启动");
        }
    }

    void stopScheduler() {
        try {
            if (scheduler != null) {
                scheduler.shutdown();
                try {
                    if (!scheduler.awaitTermination(2, TimeUnit.SECONDS)) {
                        scheduler.shutdownNow();
                    }
                } catch (Exception e) {
                    scheduler.shutdownNow();
                }
            }
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * 上传
     */
    private void upload(final String content) {
        Logger.info("日志收集", "数据采集: 请求上传接口:" + getUploadUrl());
        // The newline-joined record text is sent as the request body.
        OkGo.<String>post(getUploadUrl())
                .upJson(content)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Success clears stored failed text, which this content already included
                        // because sendContent put it in front.
                        Logger.info("日志收集", "上传成功:\n" + content);

                        //上传成功后：清除失败日志
                        LogCache.getInstance().clearLog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        String errorMsg = response.getException().getMessage();
                        Logger.info("日志收集", "数据采集: 上传失败！原因：" + errorMsg);

                        int size = content.length();

                        // Size is in thousands of chars. 2000000 chars gives 1953, above 1024, so
                        // the content is discarded. 500000 gives 488, so it is kept and overwrites
                        // the earlier failed text, which this content already contained.
                        if (size / 1024 > 1024) {
                            Logger.info("日志收集", "数据采集: 上传失败：--->清除");
                            LogCache.getInstance().setLog("");
                        } else {
                            Logger.info("日志收集", "数据采集: 上传失败：--->" + size);
                            LogCache.getInstance().setLog(content);
                        }
                    }
                });
    }
}
