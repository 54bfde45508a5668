/*
 * Queues APK download requests and fetches them one at a time on a background HandlerThread
 * through OkGo. Each step is reported back as a message to a Handler on the thread that built the
 * manager. addTask filters out blank and duplicate URLs and enqueues a task; scheduleNext then
 * starts, pauses or quits the worker depending on network state and queue contents. The worker
 * polls one task, streams the body into a temp file with Range resume, renames it, checks that it
 * parses as a package and posts a completion message. dispatchMessage turns the state code in arg1
 * into notification updates, listener callbacks and, on completion, an install prompt.
 */
package oms.mmc.viewpaper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Response;
import okhttp3.ResponseBody;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;
import com.velviria.name.core.util.NetworkUtils;
import oms.mmc.viewpaper.util.NotifyUtils;
import oms.mmc.fortunetelling.measuringtools.viewpage.R;
import oms.mmc.os.AsyncTask;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Serves as the callback of its own handler field, so results posted from the worker thread are
 * handled by dispatchMessage on the constructing thread.
 */
public class GuideDownloadManager implements Handler.Callback {

    /**
     * Used for system services, strings, toasts, the cache directory and the install activity;
     * createInstallIntent adds FLAG_ACTIVITY_NEW_TASK, so this need not be an activity.
     */
    final Context context;
    /**
     * Holds only waiting tasks, because the worker polls a task out before downloading it. It is
     * concurrent because the calling thread and the download thread both add to it, and the
     * download thread polls it.
     */
    private ConcurrentLinkedQueue<DownloadTask> taskQueue;
    /**
     * Iterated by dispatchMessage on the manager handler's thread, with one callback per state
     * message.
     */
    private HashSet<DownloadListener> listeners;
    /**
     * Bound to the looper of the thread that runs the constructor, so that thread must have a
     * Looper. Every dispatchMessage call, notification update and listener callback happens there.
     */
    private Handler handler;
    /**
     * Created lazily by startDownloadWork or pauseDownloadWork, and set back to null by
     * scheduleNext once the queue is empty.
     */
    private DownloadThread downloadThread;
    /**
     * Percent at which the notification was last refreshed; reset to 0 by each start message and
     * used to throttle progress refreshes.
     */
    private int lastNotifiedPercent = 0;
    /**
     * A single Notification instance is shared and mutated for every task; only the id passed to
     * notify differs.
     */
    private Notification notification;
    final NotificationManager notificationManager;


    /**
     * The cache check runs on an executor, so construction does not wait for it.
     */
    public GuideDownloadManager(Context context) {
        this.context = context;
        trimCache(context);
        taskQueue = new ConcurrentLinkedQueue<>();
        listeners = new HashSet<>();
        handler = new Handler(this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Size is measured in megabytes, so top-level files totalling 157286400 bytes give 150.0 and
     * are cleared. Exactly 100 MB is kept, because the test is strictly greater.
     */
    public void trimCache(final Context context) {
        context.getApplicationContext();
        try {
            AsyncTask.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // 缓存目录超过 100MB 时清空
                    float size = getDirectorySize(getCacheDirectory(context)) / (1024.0f * 1024);
                    if (size > 100) {
                        Logger.info("GuideDownloadManager", "清除" + getCacheDirectory(context) + "目录文件缓存.");
                        clearDirectory(getCacheDirectory(context));
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Returns true for every message, including unknown codes, so the Handler treats all of them
     * as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                dispatchMessage(msg);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 添加任务
     *
     * @param url     下载地址
     * @param name    文件名
     * @param title   应用/插件名
     * @param version 版本号
     */
    public void addTask(String url, String name, String title, String version) {

        // A null or empty URL is dropped without a toast or listener call.
        if (isBlank(url)) {
            return;
        }

        // Compares exact URL strings against waiting tasks only. A URL being downloaded right now
        // has already been polled out of the queue, so it is accepted again.
        Iterator<DownloadTask> iter = taskQueue.iterator();
        while (iter.hasNext()) {
            DownloadTask task = iter.next();
            if (url.equals(task.url)) {
                Logger.info("GuideDownloadManager", "已存在相同任务");
                Toast.makeText(context, R.string.oms_mmc_push_download_tip_task_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // name and version form the file name, title appears in toasts and notifications, and
        // version may be blank.
        DownloadTask task = new DownloadTask(url, name, title, version);

        String taskAdded = context.getString(R.string.oms_mmc_push_download_tip_task_added, title);
        Toast.makeText(context, taskAdded, Toast.LENGTH_SHORT).show();
        enqueue(task);
    }


    /**
     * Runs on the caller's thread, or on the download thread via retryIfOffline. It resets the
     * state to waiting and posts a waiting message so listeners get onWaiting, then lets
     * scheduleNext decide whether to start the worker.
     */
    private void enqueue(DownloadTask task) {
        task.state = 0;
        taskQueue.offer(task);
        handler.sendMessage(createMessage(task));
        scheduleNext();
    }

    /**
     * Maps the negative codes the worker puts in arg2 to texts: -1 (blank URL) and -4 (connect
     * timeout) share the timeout text, -2 is offline, -3 is other failures, -5 is a write failure
     * and -6 is an unusable file. Any other code gives null.
     */
    private String getErrorMessage(int errorCode) {
        String errMsg = null;
        switch (errorCode) {
            case -4:
            case -1:
                errMsg = context.getString(R.string.oms_mmc_push_message_error_timeout);
                break;
            case -2:
                errMsg = context.getString(R.string.oms_mmc_push_message_error_nonetwork);
                break;
            case -3:
                errMsg = context.getString(R.string.oms_mmc_push_message_error_networkabort);
                break;
            case -5:
                errMsg = context.getString(R.string.oms_mmc_push_message_error_nospace);
                break;
            case -6:
                errMsg = context.getString(R.string.oms_mmc_push_message_error_package);
                break;
            default:
                break;
        }
        return errMsg;
    }


    /**
     * Reads title, percent and id from the bundle and the state from arg1, then mutates the shared
     * notification in place. The RemoteViews layout is created once, with the first notification;
     * on API 26 and later NotifyUtils builds it for the "com.oms.download" channel.
     */
    private Notification buildNotification(Message msg) {
        Bundle bundle = msg.getData();

        String name = bundle.getString("name");
        String title = bundle.getString("title");
        int percent = bundle.getInt("percent");
        int notifyID = bundle.getInt("id");

        if (notification == null) {
            if (Build.VERSION.SDK_INT >= 26) {
                this.notification = NotifyUtils.buildNotification(context, "com.oms.download");
            } else {
                this.notification = new Notification();
            }
            this.notification.contentView = new RemoteViews(context.getPackageName(), R.layout.guide_push_download_notify_layout);
        }

        notification.contentView.setImageViewResource(R.id.notify_icon_img, context.getApplicationInfo().icon);

        notification.when = System.currentTimeMillis();
        notification.contentView.setTextViewText(R.id.notify_title_text, title);
        // The progress row and message text are hidden on every call because the reused
        // RemoteViews keeps views from earlier states. Only what the current state shows again
        // stays visible.
        notification.contentView.setViewVisibility(R.id.notify_top_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.notify_message_text, View.GONE);

        switch (msg.arg1) {
            // Start and progress look the same: an ongoing, non-clearable entry with the bar at
            // percent out of 100. For example, percent 7 shows "  7%", because %3d pads to three
            // characters.
            case 1:
                notification.icon = android.R.drawable.stat_sys_download;
                notification.contentView.setViewVisibility(R.id.notify_top_layout, View.VISIBLE);
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                notification.contentView.setProgressBar(R.id.notify_progressbar, 100, percent, false);
                notification.contentView.setTextViewText(R.id.notify_percent_text, String.format("%3d%%", percent));
                break;
            case 2:
                notification.icon = android.R.drawable.stat_sys_download;
                notification.contentView.setViewVisibility(R.id.notify_top_layout, View.VISIBLE);
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                notification.contentView.setProgressBar(R.id.notify_progressbar, 100, percent, false);
                notification.contentView.setTextViewText(R.id.notify_percent_text, String.format("%3d%%", percent));
                break;
            // Removes the entry and, on API 26 and later, the whole channel; dispatchMessage's
            // completion branch does its own cleanup without calling here.
            case 3:
                notificationManager.cancel(notifyID);
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManager.deleteNotificationChannel("com.oms.download");
                }
                notificationManager.cancelAll();
                break;

            // The stopping state keeps the entry ongoing and shows a text instead of the bar.
            case 4:
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
                String stopping = context.getString(R.string.oms_mmc_push_message_info_stopping);
                notification.contentView.setTextViewText(R.id.notify_message_text, stopping);
                break;
            // Stopped and error entries can be dismissed, because FLAG_AUTO_CANCEL replaces the
            // ongoing flags set by earlier states.
            case 5:
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
                String stopped = context.getString(R.string.oms_mmc_push_message_info_stoped);
                notification.contentView.setTextViewText(R.id.notify_message_text, stopped);
                break;
            case 6:
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
                // arg2 holds the error code that buildMessage stored.
                int errorCode = msg.arg2;
                String errMsg = getErrorMessage(errorCode);
                Logger.debug("GuideDownloadManager", "错误信息:" + errMsg);
                notification.contentView.setTextViewText(R.id.notify_message_text, errMsg);
                break;
            default:
                break;
        }

        return notification;
    }

    /**
     * Runs on the manager handler's thread and branches on arg1, the task state at the moment the
     * message was built. Each branch updates the notification keyed by the task id and then calls
     * the matching listener method. Messages without a bundle are dropped.
     */
    private void dispatchMessage(Message msg) {
        if (msg == null || msg.getData() == null) {
            return;
        }
        Bundle bundle = msg.getData();
        String url = bundle.getString("url");
        String name = bundle.getString("name");
        long size = bundle.getLong("size");
        long progress = bundle.getLong("progress");
        int percent = bundle.getInt("percent");
        int notifyID = bundle.getInt("id");

        Iterator<DownloadListener> iterator = listeners.iterator();

        if (msg.arg1 == 0) {
            while (iterator.hasNext()) {
                (iterator.next()).onWaiting(url, name);
            }
        } else if (msg.arg1 == 1) {
            Logger.debug("GuideDownloadManager", "任务开始...");
            Notification ntf = buildNotification(msg);
            // The channel is created again before each notify, because the completion branch
            // deletes it on API 26 and later.
            NotifyUtils.createChannel(notificationManager, "com.oms.download", "系统下载");
            notificationManager.notify(notifyID, ntf);

            // The field is shared by all tasks, so resetting it here lets each new task's throttle
            // start from zero.
            lastNotifiedPercent = 0;
            while (iterator.hasNext()) {
                (iterator.next()).onStart(url, name, size, progress, percent);
            }
        } else if (msg.arg1 == 2) {
            // Refreshes only after a gain of at least 7 points, or at 100. Starting from 0,
            // percents 3 and 6 are skipped, 7 refreshes and is stored, 13 is skipped and 14
            // refreshes. Listeners still get every progress message.
            boolean shouldUpdateNotify = (percent - lastNotifiedPercent >= 7) || (percent == 100);
            if (shouldUpdateNotify) {
                lastNotifiedPercent = percent;
                Notification ntf = buildNotification(msg);
                NotifyUtils.createChannel(notificationManager, "com.oms.download", "系统下载");
                notificationManager.notify(notifyID, ntf);
            }
            while (iterator.hasNext()) {
                (iterator.next()).onProgress(url, name, size, progress, percent);
            }
        } else if (msg.arg1 == 3) {
            Logger.debug("GuideDownloadManager", "任务完成");
            // Only the worker's completion message carries a path. If it is missing or the file is
            // gone, the method returns before notifications are cleared or listeners are called.
            String path = bundle.getString("path");
            if (isBlank(path)) {
                return;
            }

            File file = new File(path);

            if (!file.exists()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.deleteNotificationChannel("com.oms.download");
            }
            // cancelAll removes every notification this app has posted, not only this task's.
            notificationManager.cancelAll();

            // The system installer is started before listeners hear onFinish.
            installApk(context, file);

            while (iterator.hasNext()) {
                (iterator.next()).onFinish(url, name, file);
            }
        } else if (msg.arg1 == 6) {
            Logger.debug("GuideDownloadManager", "任务错误");
            Notification ntf = buildNotification(msg);
            NotifyUtils.createChannel(notificationManager, "com.oms.download", "系统下载");
            notificationManager.notify(notifyID, ntf);

            while (iterator.hasNext()) {
                (iterator.next()).onError(url, name);
            }
        } else if (msg.arg1 == 4) {
            Notification ntf = buildNotification(msg);
            NotifyUtils.createChannel(notificationManager, "com.oms.download", "系统下载");
            notificationManager.notify(notifyID, ntf);

            while (iterator.hasNext()) {
                (iterator.next()).onPausing(url, name);
            }
        } else if (msg.arg1 == 5) {
            // The paused state only removes the task's entry and builds no new one.
            notificationManager.cancel(notifyID);

            while (iterator.hasNext()) {
                (iterator.next()).onPaused(url, name, size, progress);
            }
        }

    }

    /**
     * Creates and starts the worker if needed; startWork then posts a start request unless a task
     * is already running on it.
     */
    private void startDownloadWork() {
        if (downloadThread == null) {
            downloadThread = new DownloadThread();
            downloadThread.start();
        }

        downloadThread.startWork();
    }

    /**
     * Creates the worker when none exists, so scheduleNext can call quit right afterwards without
     * a null check. Removing pending start requests does not stop a download that is already
     * running.
     */
    private void pauseDownloadWork() {
        if (downloadThread == null) {
            downloadThread = new DownloadThread();
            downloadThread.start();
        }

        downloadThread.pauseWork();
    }

    /**
     * Called after each enqueue and after the worker finishes a task. With no network it only
     * drops pending start requests and keeps the queue. While a download runs it does nothing.
     * Otherwise a non-empty queue starts the worker, and an empty queue stops its looper and drops
     * it, so the next task gets a fresh thread.
     */
    private void scheduleNext() {
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            Logger.debug("GuideDownloadManager", "当前网络不可用,请求下载结束.");
            pauseDownloadWork();
            return;
        }

        if (isDownloading()) {
            return;
        }

        if (!taskQueue.isEmpty()) {
            Logger.debug("GuideDownloadManager", "progressData : 下载队列不为空");
            startDownloadWork();
        } else {
            Logger.debug("GuideDownloadManager", "progressData : 下载队列为空");
            pauseDownloadWork();
            downloadThread.quit();
            downloadThread = null;
        }
    }

    /**
     * Copies the task's current fields into a new Bundle, so each message keeps the values from
     * when it was built while the worker keeps changing the task. what is set to 123 so
     * handleMessage passes the message on; arg1 carries the state and arg2 the error code.
     */
    private Message buildMessage(int errorCode, DownloadTask task) {
        Message msg = new Message();
        msg.what = 123;
        msg.arg1 = task.state;
        msg.arg2 = errorCode;
        Bundle bundle = new Bundle();
        bundle.putInt("percent", task.percent);
        bundle.putLong("size", task.size);
        bundle.putLong("progress", task.progress);
        bundle.putString("url", task.url);
        bundle.putString("name", task.name);
        bundle.putString("title", task.title);
        bundle.putString("version", task.version);
        bundle.putInt("id", task.id);

        msg.setData(bundle);
        return msg;

    }

    /**
     * True only while the worker is inside a task whose cancelled flag is false. currentTask is
     * set to the polled task before the download and reset to null after it returns.
     */
    private boolean isDownloading() {
        return (downloadThread != null
                && downloadThread.currentTask != null
                && !downloadThread.currentTask.cancelled);
    }

    /**
     * Code 0 marks a message without an error.
     */
    private Message createMessage(DownloadTask task) {
        return buildMessage(0, task);
    }

    public static String buildFileName(String name, String version) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (!isBlank(version)) {
            sb.append("@");
            sb.append(version);
        }

        sb.append(".");
        sb.append("apk");

        return sb.toString();
    }

    /**
     * Only null and the empty string count as blank; a string of spaces does not.
     */
    public static boolean isBlank(String str) {
        return null == str || "".equals(str);
    }

    public void installApk(Context context, File file) {
        context.startActivity(createInstallIntent(file));
    }

    /**
     * The URI comes from ActivityUtils.getFileUri, and read and write grants are added so the
     * installer can open it.
     */
    public Intent createInstallIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = ActivityUtils.getFileUri(context, file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Deletes only the direct children of dir, and File.delete fails on a non-empty subdirectory,
     * so such folders keep their contents. Because the method is static and synchronized,
     * concurrent calls run one at a time.
     */
    private static synchronized void clearDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            String myFiles[];
            myFiles = dir.list();
            File myFile;
            for (int i = 0; i < myFiles.length; i++) {
                myFile = new File(dir, myFiles[i]);
                myFile.delete();
            }
            Logger.info("GuideDownloadManager", "删除完成");
        }
    }

    /**
     * Sums File.length of each direct child without descending into subfolders. Files inside the
     * "cache" subfolder of partial downloads therefore do not add to the total. Returns 0 for null
     * or an unlistable path.
     */
    private long getDirectorySize(File file) {
        if (file == null) {
            return 0;
        }

        String myFiles[];
        myFiles = file.list();
        if (myFiles == null) {
            return 0;
        }
        File myFile;
        long size = 0;
        for (int i = 0; i < myFiles.length; i++) {
            myFile = new File(file, myFiles[i]);
            size = size + myFile.length();
        }
        return size;
    }

    /**
     * Resolves ling_cache_app under the app's external files directory and creates it if missing.
     * Finished APKs are stored here and partial ones in its "cache" subfolder.
     */
    private File getCacheDirectory(Context context) {
        File cacheFile = new File(context.getExternalFilesDir(null), "ling_cache_app");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheFile;
    }

    /**
     * Runs downloads one at a time on its own looper. Each start request handles a single task,
     * after which scheduleNext decides whether to post another.
     */
    private class DownloadThread extends HandlerThread implements Handler.Callback {
        /**
         * Shadows the outer handler, which is why download code posts results through
         * GuideDownloadManager.this.handler.
         */
        private Handler handler;
        /**
         * Volatile because isDownloading reads it from other threads.
         */
        private volatile DownloadTask currentTask = null;

        public DownloadThread() {
            super("DownloadThread");
        }

        /**
         * getLooper waits until the thread has started, so start must come first;
         * startDownloadWork ensures that.
         */
        public void startWork() {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }

            if (currentTask != null) {
                Logger.debug("GuideDownloadManager", "有任务在下载中,请稍候");
                return;
            }

            // Message 0 is the only request type, and handleMessage ignores its content.
            handler.sendEmptyMessage(0);
        }

        /**
         * Drops only queued start requests; a download in progress keeps running.
         */
        public void pauseWork() {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.removeMessages(0);
        }

        /**
         * Polls one task, downloads it synchronously on this thread, then asks scheduleNext for
         * the next task. An empty poll still goes through scheduleNext, which then quits this
         * thread.
         */
        @Override
        public boolean handleMessage(Message msg) {
            currentTask = taskQueue.poll();

            if (currentTask != null) {
                // Clears any cancelled flag left on a task that was put back in the queue.
                currentTask.cancelled = false;
                download(currentTask);
                currentTask = null;
            }

            scheduleNext();

            return true;
        }

        private void download(DownloadTask task) {
            String fileName = buildFileName(task.name, task.version);
            File dir = new File(getCacheDirectory(context), "cache");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            File mDir = new File(getCacheDirectory(context).getAbsolutePath());

            if (!mDir.exists()) {
                mDir.mkdirs();
            }

            File targetFile = new File(mDir, fileName);

            if (targetFile.exists()) {
                Logger.debug("GuideDownloadManager", "文件已经存在");
                // 外部存储中已有的文件无法确认来源，删除后重新下载
                if (!targetFile.delete()) {
                    // An old final file that cannot be deleted ends the task with code -6 before
                    // any network call.
                    task.state = 6;
                    GuideDownloadManager.this.handler.sendMessage(buildMessage(-6, task));
                    return;
                }
            }
            File file = new File(dir, fileName + ".temp");

            try {
                String url = task.url;

                if (isBlank(url)) {
                    Logger.e("GuideDownloadManager", "请求下载地址失败!");
                    task.state = 6;
                    // getErrorMessage maps -1 to the timeout text.
                    int errorCode = -1;
                    GuideDownloadManager.this.handler.sendMessage(buildMessage(errorCode, task));
                    return;
                }
                Logger.debug("GuideDownloadManager", "应用名%s,下载地址:" + task.name + url);

                // Newlines and surrounding whitespace in the stored URL are removed before the
                // request; the duplicate check in addTask compared the raw string.
                url = url.replace("\n", "");
                url = url.trim();


                // The start message is posted before the request, so onStart fires even when the
                // connection then fails.
                task.state = 1;
                GuideDownloadManager.this.handler.sendMessage(createMessage(task));

                GetRequest request = (GetRequest) OkGo.get(url).tag("GuideDownloadManager");

                // A non-empty temp file from an earlier attempt is resumed. For example, with
                // 40960 bytes on disk, progress becomes 40960 and the header asks for
                // "bytes=40960-".
                if (file.exists() && file.length() > 0) {
                    Logger.debug("GuideDownloadManager", "缓冲文件存在" + file.length());
                    task.progress = file.length();
                    request.headers("Range", "bytes=" + task.progress + "-");
                }

                Response response = request.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    // A 416 response means the range was rejected, so the temp file is removed and
                    // the next attempt starts from byte 0. The thrown IOException then goes to
                    // onDownloadError.
                    if (response.code() == 416) file.delete();
                    throw new IOException("HTTP " + response.code());
                }
                // A success code other than 206 means the server sent the whole file. The partial
                // temp file is dropped and progress reset; otherwise writeResponse, which appends,
                // would write the full body after the old bytes.
                if (task.progress > 0 && response.code() != 206) {
                    file.delete();
                    task.progress = 0;
                }
                writeResponse(response,task,file,targetFile);
            } catch (ConnectTimeoutException e) {
                Logger.e("GuideDownloadManager", String.format("请求下载文件-->超时%s发现ConnectTimeoutException, 错误次数:%d", task.title, task.retryCount), e);
                task.state = 6;
                int errorCode = -4;
                GuideDownloadManager.this.handler.sendMessage(buildMessage(errorCode, task));
            } catch (IOException e) {
                onDownloadError(e, task);
            } catch (Exception e) {
                onDownloadError(e, task);
            }
        }

        /**
         * A cancelled task ends as stopped (state 5) without an error. Otherwise the retry count
         * grows and the error is reported as -2 when the device is offline, with the task also put
         * back in the queue, or as -3 when it is online.
         */
        private void onDownloadError(Exception e, DownloadTask task) {
            if (task.cancelled) {
                Logger.debug("GuideDownloadManager", "已经停止下载!");
                task.state = 5;
                GuideDownloadManager.this.handler.sendMessage(createMessage(task));
            } else {
                task.retryCount++;
                Logger.e("GuideDownloadManager", String.format("请求下载文件%s发现IOExcetion, 错误次数:%d", task.title, task.retryCount), e);

                // 检查是否是离线
                boolean offline = retryIfOffline(task);
                if (offline) {
                    task.state = 6;
                    int errorCode = -2;
                    GuideDownloadManager.this.handler.sendMessage(buildMessage(errorCode, task));
                } else {
                    task.state = 6;
                    int errorCode = -3;
                    GuideDownloadManager.this.handler.sendMessage(buildMessage(errorCode, task));
                }
            }
        }

        /**
         * When offline, enqueue puts the task back and posts a waiting message, and scheduleNext
         * only clears pending starts. The task then waits in the queue until a later scheduleNext
         * finds a network. Listeners receive onWaiting before the onError that follows.
         */
        private boolean retryIfOffline(DownloadTask task) {
            boolean offline = !NetworkUtils.isNetworkAvailable(context, false);

            if (!offline) {
                return false;
            }

            enqueue(task);

            return true;
        }

        /**
         * Appends the body to the temp file in blocks of up to 100 KB and posts a progress message
         * after each block. Once progress reaches size, the file is moved to its final name and
         * checked.
         */
        private void writeResponse(Response response, DownloadTask task, File file, File targetFile) {

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                ResponseBody body = response.body();

                // Total size is the bytes still to come plus the bytes already on disk: resuming
                // from 40960 with contentLength 59040 gives 100000.
                task.size = body.contentLength() + task.progress;

                // Append mode keeps resumed bytes in front of the new ones; download has already
                // deleted the file when the server ignored the range.
                fos = new FileOutputStream(file, true);
                is = body.byteStream();

                byte[] buffer = new byte[1024 * 100];
                int len = 0;

                // The loop ends at end of stream, on a write failure, or when cancelled becomes
                // true between blocks.
                while (!task.cancelled) {
                    if ((len = is.read(buffer)) == -1) {
                        break;
                    }
                    try {
                        fos.write(buffer, 0, len);
                    } catch (IOException e) {
                        // A failed write is reported as -5, the no-space text. Progress then stays
                        // below size, so no completion message follows, and a stopped message
                        // follows only if the task is cancelled.
                        task.state = 6;
                        int errorCode = -5;
                        GuideDownloadManager.this.handler.sendMessage(buildMessage(errorCode, task));
                        break;
                    }

                    task.progress += len;
                    // progress is a long, so progress * 100 is computed in long arithmetic; 25000
                    // of 100000 bytes gives 25.
                    task.percent = (int) ((task.progress * 100) / task.size);
                    task.state = 2;
                    GuideDownloadManager.this.handler.sendMessage(createMessage(task));
                }

                Logger.debug("GuideDownloadManager", "size=%d, progress=%d" + task.size + task.progress);

                // check is valid apk
                boolean isValidApk = false;
                // Only a full download is renamed and checked; a cancelled partial one stays as
                // the temp file for a later resume.
                if (task.progress >= task.size) {
                    file.renameTo(targetFile);

                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        // getPackageArchiveInfo returns null for a file that does not parse as an
                        // APK, and an exception here is treated the same way.
                        packageInfo = pm.getPackageArchiveInfo(targetFile.getAbsolutePath(),
                                0);
                    } catch (Exception e) {
                    }
                    isValidApk = packageInfo != null;

                    if (!isValidApk) {
                        Logger.debug("GuideDownloadManager", "解析包出错");
                        targetFile.delete();
                        task.state = 6;
                        Message msg = buildMessage(-6, task);
                        GuideDownloadManager.this.handler.sendMessage(msg);
                        return;
                    }

                    task.state = 3;
                    Message msg = createMessage(task);
                    // The path is added to the already built bundle, making this the only message
                    // type that carries it; dispatchMessage needs it to find the file.
                    msg.getData().putString("path", targetFile.getAbsolutePath());
                    GuideDownloadManager.this.handler.sendMessage(msg);
                } else if (task.cancelled) {
                    task.state = 5;
                    GuideDownloadManager.this.handler.sendMessage(createMessage(task));
                }
            } catch (IOException e) {
                onDownloadError(e, task);
            } catch (Exception e) {
                onDownloadError(e, task);
            } finally {
                // Both streams are closed after success, errors and early returns alike.
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
            }
        }
    }

    /**
     * Mutable task record shared by the queue, the worker and buildMessage; the worker writes
     * state, size, progress and percent as it runs.
     */
    public static class DownloadTask implements Cloneable {

        /**
         * A random int from a generator seeded with the current millisecond, plus 1000, used as
         * the notification id. Two tasks created in the same millisecond get the same seed and
         * therefore the same id.
         */
        public int id = new Random(System.currentTimeMillis()).nextInt() + 1000;

        public String url;
        public String name;
        public String title;
        public String version;

        // 0 等待, 1 开始, 2 下载中, 3 完成, 4 停止中, 5 已停止, 6 出错
        public int state;

        /**
         * Whole percent from 0 to 100, set by writeResponse.
         */
        public int percent;

        /**
         * Total bytes expected, including any resumed part; 0 until a response arrives.
         */
        public long size = 0;
        /**
         * Bytes on disk so far; taken from the temp file length when resuming.
         */
        public long progress = 0;

        /**
         * Volatile because the worker and isDownloading read it from different threads.
         * writeResponse checks it between blocks, and onDownloadError uses it to report stopped
         * instead of an error.
         */
        volatile boolean cancelled = false;

        /**
         * Incremented on each non-cancelled failure and used only in log text.
         */
        int retryCount = 0;

        /**
         * Delegates to copy.
         */
        @Override
        protected Object clone() {
            return copy();
        }

        /**
         * Private, so outside code can only create tasks through addTask; id and the numeric
         * fields start at their defaults.
         */
        private DownloadTask(String url, String name, String title, String version) {
            this.url = url;
            this.name = name;
            this.title = title;
            this.version = version;
        }

        /**
         * The class implements Cloneable, so super.clone returns a shallow field copy that shares
         * the strings and keeps the same id; the null return is not reached.
         */
        protected DownloadTask copy() {
            try {
                return (DownloadTask) super.clone();
            } catch (CloneNotSupportedException e) {
            }
            return null;
        }
    }

    /**
     * Callbacks arrive on the manager handler's thread, one per dispatched message, with values
     * copied when the message was built.
     */
    public interface DownloadListener {

        public void onWaiting(String url, String name);

        public void onStart(String url, String name, long size, long progress, int percent);

        /**
         * file is the final APK that passed the package check, and the installer has already been
         * launched for it.
         */
        public void onFinish(String url, String name, File file);

        /**
         * Sent when a cancelled task stops; size and progress show how far it got.
         */
        public void onPaused(String url, String name, long size, long progress);

        public void onProgress(String url, String name, long size, long progress, int percent);

        public void onPausing(String url, String name);

        public void onError(String url, String name);
    }
}
