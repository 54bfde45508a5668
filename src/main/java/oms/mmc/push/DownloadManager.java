/*
 * Queues APK download requests and runs them one at a time on a background HandlerThread, resuming
 * a partial file with an HTTP Range request and then handing the finished archive to the system
 * installer. Each state change of a DownloadData is packed into a Message, with the status in
 * arg1, the error code in arg2 and the task fields in a Bundle. That Message is posted to a
 * Handler on the thread that built the manager, where onProgressAction updates one shared
 * notification and calls every registered listener. progressData acts as the scheduler. It runs
 * after a connectivity broadcast, after a task is added and after each task ends on the worker: it
 * starts the worker when the queue has work and a network is available, and drops the worker when
 * the queue is empty. Cancellation sets the volatile isStop flag and shuts down the task's HTTP
 * connection.
 */
package oms.mmc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import oms.mmc.R;
import oms.mmc.util.Logger;
import com.velviria.name.core.util.NetworkUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Serves as the Handler.Callback for the main-side Handler, so every status message posted by the
 * worker comes back through handleMessage on the constructing thread.
 */
public class DownloadManager implements Handler.Callback {
	/**
	 * Status values travel both in DownloadData.status and in Message.arg1; getNotification and
	 * onProgressAction both switch on them.
	 */
	public static final int STATUS_TYPE_PREPARE = 0;
	public static final int STATUS_TYPE_START = 1;
	public static final int STATUS_TYPE_UPDATE = 2;
	public static final int STATUS_TYPE_FINISH = 3;
	public static final int STATUS_TYPE_STOPPING = 4;
	public static final int STATUS_TYPE_STOPPED = 5;
	public static final int STATUS_TYPE_ERROR = 6;

	/**
	 * Negative error codes are sent in Message.arg2 alongside STATUS_TYPE_ERROR; every other
	 * message carries 0, which getErrorTypeString maps to null.
	 */
	private static final int ERROR_TYPE_REQUEST_URL = -1;
	private static final int ERROR_TYPE_NONETWORK = -2;
	private static final int ERROR_TYPE_NETWORKABORT = -3;
	private static final int ERROR_TYPE_TIMEOUT = -4;
	private static final int ERROR_TYPE_NOSPACE = -5;
	private static final int ERROR_TYPE_PACKAGE = -6;

	private static final String TAG = "DownloadManager";
	private static final int MESSAGE_ONPROGRESS_MESSAGE = 123;

	/**
	 * Minimum rise in percent between notification refreshes. For example, with lastPercent at 14,
	 * an update at 20 is skipped and one at 21 is shown; 100 is always shown.
	 */
	private static final int SHOW_NOTIFY_GAP = 7;

	/**
	 * Resolved once, when the class loads, from the external storage root. Finished APKs go in
	 * DOWNLOAD_DIR and partial ones in the hidden .cache folder beneath it.
	 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pushNotification";
	public static final String DOWNLOAD_DIR = BASE_DIR + "/app";
	public static final String DOWNLOAD_CACHE_DIR = DOWNLOAD_DIR + "/.cache";

	private static final String APK_SUFFIX = "apk";

	final Context mContext;
	final NotificationManager mNotificationManager;

	/**
	 * Held in a HashSet, so adding the same listener twice registers it once, and callbacks run in
	 * no fixed order.
	 */
	private HashSet<OnProgressLinstener> mProgressLinsteners;
	/**
	 * Holds only pending tasks, never the one being downloaded. It is a concurrent queue because
	 * the worker polls it while the main side offers to it and iterates it.
	 */
	private ConcurrentLinkedQueue<DownloadData> mRequestDownloadQueue;
	private Handler mMainHandlerThread;
	private DownloadThread mDownloadThread;
	/**
	 * A single Notification object is reused for all tasks. getNotification mutates it on every
	 * call, and the task id passed to notify picks the entry it updates.
	 */
	private Notification mNotification;

	/**
	 * The percent last pushed to the notification. It is reset to 0 on each START so the throttle
	 * restarts for every task.
	 */
	private int lastPercent = 0;

	public DownloadManager(Context context) {
		mContext = context;
		mRequestDownloadQueue = new ConcurrentLinkedQueue<DownloadData>();
		mProgressLinsteners = new HashSet<OnProgressLinstener>();
		// Handler(this) binds to the calling thread's Looper, so the constructor must run on a
		// Looper thread. All listener and notification work then happens there. The receiver
		// registered below stays registered until quit.
		mMainHandlerThread = new Handler(this);
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// 注册网络变化
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == MESSAGE_ONPROGRESS_MESSAGE) {
			onProgressAction(message);
		}
		// Returns true for every what value, so unknown messages are consumed silently.
		return true;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.info(TAG, "网络变化了..");
			// Any connectivity broadcast reruns the scheduler. Online with a non-empty queue, it
			// restarts downloading; offline, it only cancels a pending start.
			progressData();
		}
	};

	/**
	 * 进度监听
	 */
	public static interface OnProgressLinstener {
		/**
		 * 准备下载
		 * 
		 * @param url
		 *            当前任务url
		 * @param name
		 *            当前应用名字
		 */
		public void onProgressPrepare(String url, String name);

		/**
		 * 开始下载
		 * 
		 * @param url
		 * @param name
		 * @param size
		 * @param progress
		 * @param percent
		 */
		public void onProgressStart(String url, String name, long size, long progress, int percent);

		/**
		 * 下载进度更新
		 * 
		 * @param url
		 * @param name
		 * @param size
		 * @param progress
		 * @param percent
		 */
		public void onProgressUpdate(String url, String name, long size, long progress, int percent);

		/**
		 * 下载完成
		 * 
		 * @param url
		 * @param name
		 * @param localFile
		 */
		public void onProgressFinish(String url, String name, File localFile);

		/**
		 * 下载错误
		 * 
		 * @param url
		 * @param name
		 */
		public void onProgressError(String url, String name);

		/**
		 * 正在停止
		 * 
		 * @param url
		 * @param name
		 */
		public void onProgressStopping(String url, String name);

		/**
		 * 下载中止了，并不是网络波动，断网情况的停止
		 * 
		 * @param url
		 * @param name
		 * @param size
		 * @param progress
		 */
		public void onProgressStopped(String url, String name, long size, long progress);
	}

	public void addOnProgressListener(OnProgressLinstener l) {
		mProgressLinsteners.add(l);
	}

	public void removeOnProgressListener(OnProgressLinstener l) {
		mProgressLinsteners.remove(l);
	}

	/**
	 * packageName is stored as DownloadData.name, which builds the file name; name becomes
	 * DownloadData.title, shown in the notification. The duplicate check covers only the pending
	 * queue, so the url of the task currently downloading can be queued again.
	 */
	public void addDownloadTask(String url, String packageName, String name, String version) {
		if (isStringNull(url)) {
			return;
		}

		Iterator<DownloadData> iter = mRequestDownloadQueue.iterator();
		while (iter.hasNext()) {
			DownloadData data = iter.next();
			if (url.equals(data.url)) {
				Logger.log(TAG, "已存在相同任务");
				Toast.makeText(mContext, R.string.oms_mmc_push_download_tip_task_exist, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		DownloadData data = new DownloadData(url, packageName, name, version);
		String msg = mContext.getString(R.string.oms_mmc_push_download_tip_task_added, name);
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

		addDownloadTask(data);
	}

	/**
	 * Also called from the worker by testErrorDownloadTask to requeue a task that failed offline.
	 * In that case status goes back to PREPARE while errorTimes keeps its count.
	 */
	private void addDownloadTask(DownloadData data) {
		data.status = STATUS_TYPE_PREPARE;
		mRequestDownloadQueue.offer(data);
		mMainHandlerThread.sendMessage(getMessage(data));
		progressData();
	}

	/**
	 * The running task is stopped cooperatively: STOPPING is posted and isStop is set, and the
	 * worker later reports STOPPED. A queued task is removed and reported STOPPED at once. An
	 * unknown url does nothing.
	 */
	public void removeDownloadTask(String url) {
		if (isStringNull(url)) {
			return;
		} else if (isDownloading() && mDownloadThread.mDownloadingData.url.equals(url)) {
			Logger.info(TAG, "正在移除下载中的任务...");
			DownloadData data = mDownloadThread.mDownloadingData;
			data.status = STATUS_TYPE_STOPPING;
			mMainHandlerThread.sendMessage(getMessage(data));
			// From here isDownloading returns false even though the worker still holds the task.
			// requestDownloading still refuses to post while mDownloadingData is set.
			data.isStop = true;
			if (data.httpclient != null) {
				// Shutting down the connection manager makes a blocked execute or read throw.
				// exceptionWork then reports STOPPED, because isStop is already true.
				data.httpclient.getConnectionManager().shutdown();
			}
		} else {
			Iterator<DownloadData> iter = mRequestDownloadQueue.iterator();
			while (iter.hasNext()) {
				DownloadData data = iter.next();
				if (url.equals(data.url)) {
					iter.remove();
					data.status = STATUS_TYPE_STOPPED;
					data.isStop = true;
					mMainHandlerThread.sendMessage(getMessage(data));
					break;
				}
			}
		}
	}

	/**
	 * Returns shallow clones, so editing the returned records does not change live tasks. The
	 * running task comes first, then the pending ones in queue order.
	 */
	public List<DownloadData> getDownloadList() {
		List<DownloadData> lists = new ArrayList<DownloadData>();
		// 复制当前
		if (isDownloading()) {
			DownloadData data = (DownloadData) mDownloadThread.mDownloadingData.clone();
			if (data != null) {
				lists.add(data);
			}
		}
		// 复制其他没下完的
		Iterator<DownloadData> iter = mRequestDownloadQueue.iterator();
		while (iter.hasNext()) {
			DownloadData data = (DownloadData) iter.next().clone();
			if (data != null) {
				lists.add(data);
			}
		}
		return lists;
	}

	/**
	 * 当前的下载任务数（正在下载的加上队列中的）
	 */
	public int getDownloadTaskSize() {
		// A task whose isStop is set is no longer counted, even while the worker is still
		// unwinding it.
		int size = 0;
		if (isDownloading()) {
			size = 1;
		}
		return size + mRequestDownloadQueue.size();
	}

	/**
	 * Listeners and the queue are cleared first, so later messages from the running task reach no
	 * one. The system notifications of this app are cancelled only when a download is active.
	 */
	public void quit() {
		mContext.unregisterReceiver(mReceiver);
		mProgressLinsteners.clear();
		mRequestDownloadQueue.clear();
		if (isDownloading()) {
			mNotificationManager.cancelAll();
		}
		if (mDownloadThread != null && mDownloadThread.mDownloadingData != null) {
			mDownloadThread.mDownloadingData.isStop = true;
		}
	}

	/**
	 * Maps the arg2 error code to display text; codes not listed, including 0, give null.
	 */
	private String getErrorTypeString(int errorType) {
		String msg = null;
		switch (errorType) {
		case ERROR_TYPE_REQUEST_URL:// 地址错误
			msg = mContext.getString(R.string.oms_mmc_push_message_error_timeout);
			break;
		case ERROR_TYPE_NETWORKABORT:// 网络问题
			msg = mContext.getString(R.string.oms_mmc_push_message_error_networkabort);
			break;
		case ERROR_TYPE_NONETWORK:// 断网了
			msg = mContext.getString(R.string.oms_mmc_push_message_error_nonetwork);
			break;
		case ERROR_TYPE_NOSPACE:// 空间不足
			msg = mContext.getString(R.string.oms_mmc_push_message_error_nospace);
			break;
		case ERROR_TYPE_TIMEOUT:// 网络超时
			msg = mContext.getString(R.string.oms_mmc_push_message_error_timeout);
			break;
		case ERROR_TYPE_PACKAGE:
			msg = mContext.getString(R.string.oms_mmc_push_message_error_package); // 解析包出错.
			break;
		}
		return msg;
	}

	/**
	 * The RemoteViews layout is built once. Each call resets the icon, time and title and hides
	 * both optional rows, then the status case re-shows what it needs. START and UPDATE are
	 * ongoing and not clearable; ERROR and STOPPED auto-cancel; FINISH cancels the entry with this
	 * id.
	 */
	private Notification getNotification(Message message) {
		Bundle extras = message.getData();
		String name = extras.getString("name");
		String title = extras.getString("title");
		int percent = extras.getInt("percent");
		int id = extras.getInt("id");
		if (mNotification == null) {
			mNotification = new Notification();
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.oms_mmc_push_download_notify_layout);
			mNotification.contentView = contentView;
		}
		mNotification.contentView.setImageViewResource(R.id.notify_icon_img, android.R.drawable.stat_sys_download);
		mNotification.when = System.currentTimeMillis();
		mNotification.contentView.setTextViewText(R.id.notify_title_text, title);
		// Both rows are hidden first so a row shown for an earlier status does not linger on the
		// reused view.
		mNotification.contentView.setViewVisibility(R.id.notify_top_layout, View.GONE);
		mNotification.contentView.setViewVisibility(R.id.notify_message_text, View.GONE);

		String msg = "";
		switch (message.arg1) {
		case STATUS_TYPE_START:
			mNotification.icon = android.R.drawable.stat_sys_download;
			mNotification.contentView.setViewVisibility(R.id.notify_top_layout, View.VISIBLE);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			mNotification.contentView.setProgressBar(R.id.notify_progressbar, 100, percent, false);
			// %3d pads the number to width 3, so 7 shows as "  7%" and 100 as "100%".
			mNotification.contentView.setTextViewText(R.id.notify_percent_text, String.format("%3d%%", percent));
			break;
		case STATUS_TYPE_UPDATE:
			mNotification.icon = android.R.drawable.stat_sys_download;
			mNotification.contentView.setViewVisibility(R.id.notify_top_layout, View.VISIBLE);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			mNotification.contentView.setProgressBar(R.id.notify_progressbar, 100, percent, false);
			mNotification.contentView.setTextViewText(R.id.notify_percent_text, String.format("%3d%%", percent));
			break;
		case STATUS_TYPE_FINISH:
			// FINISH removes the entry here as a side effect; the notification returned for it is
			// not posted by the caller.
			mNotificationManager.cancel(id);
			break;
		case STATUS_TYPE_STOPPING:
			mNotification.icon = android.R.drawable.stat_sys_download_done;
			mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			mNotification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			msg = mContext.getString(R.string.oms_mmc_push_message_info_stopping);
			mNotification.contentView.setTextViewText(R.id.notify_message_text, msg);
			break;
		case STATUS_TYPE_ERROR:
			mNotification.icon = android.R.drawable.stat_sys_download_done;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			msg = getErrorTypeString(message.arg2);
			Logger.info(TAG, "错误信息:" + msg);
			mNotification.contentView.setTextViewText(R.id.notify_message_text, msg);
			break;
		case STATUS_TYPE_STOPPED:
			mNotification.icon = android.R.drawable.stat_sys_download_done;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView.setViewVisibility(R.id.notify_message_text, View.VISIBLE);
			msg = mContext.getString(R.string.oms_mmc_push_message_info_stoped);
			mNotification.contentView.setTextViewText(R.id.notify_message_text, msg);
			break;
		case STATUS_TYPE_PREPARE:
			break;
		}
		return mNotification;
	}

	/**
	 * Reads back the Bundle built by getMessage and dispatches on arg1, calling every listener
	 * once per message. A message without data is dropped.
	 */
	private void onProgressAction(Message message) {
		if (null == message || null == message.getData()) {
			return;
		}
		Bundle extras = message.getData();
		String url = extras.getString("url");
		String name = extras.getString("name");
		long size = extras.getLong("size");
		long progress = extras.getLong("progress");
		int percent = extras.getInt("percent");
		int id = extras.getInt("id");
		Iterator<OnProgressLinstener> iter = mProgressLinsteners.iterator();

		if (message.arg1 == STATUS_TYPE_PREPARE) {
			while (iter.hasNext()) {
				iter.next().onProgressPrepare(url, name);
			}
		} else if (message.arg1 == STATUS_TYPE_START) {
			// 开始下载
			Logger.info(TAG, "任务开始...");
			Notification notification = getNotification(message);
			mNotificationManager.notify(id, notification);
			lastPercent = 0;
			while (iter.hasNext()) {
				iter.next().onProgressStart(url, name, size, progress, percent);
			}
		} else if (message.arg1 == STATUS_TYPE_UPDATE) {
			// 下载被更新
			if (percent - lastPercent >= SHOW_NOTIFY_GAP || percent == 100) {
				// The notification is refreshed only when percent rose by at least SHOW_NOTIFY_GAP
				// since it was last shown, or reached 100. Listeners still receive every update,
				// one per buffer read in saveFile.
				lastPercent = percent;
				Notification notification = getNotification(message);
				mNotificationManager.notify(id, notification);
			}
			while (iter.hasNext()) {
				iter.next().onProgressUpdate(url, name, size, progress, percent);
			}
		} else if (message.arg1 == STATUS_TYPE_FINISH) {
			// 下载完成
			Logger.info(TAG, "任务完成");
			// Only saveFile adds "path", and only for an archive that parsed. A missing path or
			// file ends here with no listener called.
			String path = extras.getString("path");
			if (isStringNull(path)) {
				return;
			}
			File localFile = new File(path);
			if (!localFile.exists()) {
				return;
			}
			Notification notification = getNotification(message);
			// The installer activity starts immediately. getInstallApplicationIntent sets
			// FLAG_ACTIVITY_NEW_TASK because the Context need not be an Activity.
			installApplication(mContext, localFile);
			while (iter.hasNext()) {
				iter.next().onProgressFinish(url, name, localFile);
			}
		} else if (message.arg1 == STATUS_TYPE_ERROR) {
			// 出错
			Logger.info(TAG, "任务错误");
			Notification notification = getNotification(message);
			mNotificationManager.notify(id, notification);
			while (iter.hasNext()) {
				iter.next().onProgressError(url, name);
			}
		} else if (message.arg1 == STATUS_TYPE_STOPPING) {
			// 正在停止
			Notification notification = getNotification(message);
			mNotificationManager.notify(id, notification);
			while (iter.hasNext()) {
				iter.next().onProgressStopping(url, name);
			}
		} else if (message.arg1 == STATUS_TYPE_STOPPED) {
			// STOPPED removes the entry outright, so the stopped layout in getNotification is not
			// shown from this path.
			mNotificationManager.cancel(id);
			// 已经被停止
			while (iter.hasNext()) {
				iter.next().onProgressStopped(url, name, size, progress);
			}
		}
	}

	/**
	 * Creates and starts the worker lazily, then asks it to begin the next task.
	 */
	private void requestDownload() {
		if (mDownloadThread == null) {
			mDownloadThread = new DownloadThread();
			mDownloadThread.start();
		}
		mDownloadThread.requestDownloading();
	}

	/**
	 * Creates the worker too if absent, only to clear any start message that has not yet run.
	 */
	private void removeRequestDownload() {
		if (mDownloadThread == null) {
			mDownloadThread = new DownloadThread();
			mDownloadThread.start();
		}
		mDownloadThread.removeRequestDownload();
	}

	/**
	 * Runs on either thread. Offline, it cancels a pending start but leaves a running download to
	 * fail on its own. While busy, it does nothing. With work queued, it starts the worker; with
	 * an empty queue, it stops the worker and forgets it, so the next request makes a new one.
	 */
	private void progressData() {
		if (!NetworkUtils.isNetworkAvailable(mContext, false)) {
			Logger.info(TAG, "当前网络不可用,请求下载结束.");
			removeRequestDownload();
			return;
		} else if (isDownloading()) { // 当前在下载，不管
			return;
		}
		if (!mRequestDownloadQueue.isEmpty()) {
			Logger.info(TAG, "progressData : " + "下载队列不为空");
			requestDownload();
		} else {
			Logger.info(TAG, "progressData : " + "下载队列为空");
			removeRequestDownload();

			// When reached from the worker's handleMessage, quit lets the current message finish
			// and then ends the looper.
			mDownloadThread.quit();
			mDownloadThread = null;
		}
	}

	/**
	 * Snapshots the task fields into a new Bundle at call time, so later changes by the worker do
	 * not alter a message already posted.
	 */
	private Message getMessage(int errorType, DownloadData data) {
		Message msg = new Message();
		msg.what = MESSAGE_ONPROGRESS_MESSAGE;
		msg.arg1 = data.status;// 状态
		msg.arg2 = errorType;// 错误类型
		Bundle bundle = new Bundle();
		bundle.putInt("percent", data.percent);
		bundle.putLong("size", data.size);
		bundle.putLong("progress", data.progress);
		bundle.putString("url", data.url);
		bundle.putString("name", data.name);
		bundle.putString("title", data.title);
		bundle.putString("version", data.version);
		bundle.putInt("id", data.id);
		msg.setData(bundle);
		return msg;
	}

	/**
	 * True only between the worker's poll and its clearing of mDownloadingData, and only while the
	 * task is not flagged to stop.
	 */
	private boolean isDownloading() {
		return mDownloadThread != null && mDownloadThread.mDownloadingData != null
				&& !mDownloadThread.mDownloadingData.isStop;
	}

	private Message getMessage(DownloadData data) {
		return getMessage(0, data);
	}

	public static String buildFileName(String name, String version) {
		// 构成部分，应用名称@版本号[来自appname@version.apk]
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		if (!isStringNull(version)) {
			sb.append("@");
			sb.append(version);
		}
		sb.append(".").append(APK_SUFFIX);
		return sb.toString();
	}

	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isStringNull(String s) {
		return s == null || s.equals("");
	}

	/**
	 * 启动安装程序
	 * 
	 * @param context
	 *            上下文对象
	 * @param apkfile
	 *            APK文件
	 */
	public static void installApplication(Context context, File apkfile) {
		context.startActivity(getInstallApplicationIntent(context, apkfile));
	}

	/**
	 * 获取安装Activity的意图
	 * 
	 * @param context
	 *            上下文对象
	 * @param apkfile
	 *            APK文件
	 */
	public static Intent getInstallApplicationIntent(Context context, File apkfile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with the APK MIME type lets the package installer claim the intent.
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * A mutable task record shared across threads: the worker writes progress while the main side
	 * reads its public fields. Only isStop is volatile.
	 */
	public static class DownloadData implements Cloneable {
		public String url;
		public String title;
		public String name;
		public String version;
		/**
		 * Used as the notification id for every notify and cancel of this task.
		 */
		public int id = new Random(System.currentTimeMillis()).nextInt() + 1000;
		// 处理的逻辑
		public int status;

		public int percent;
		public long size = 0;
		public long progress = 0;
		/**
		 * Set by removeDownloadTask or quit from the main side and polled by the saveFile read
		 * loop on the worker. handleMessage resets it to false when the task starts.
		 */
		volatile boolean isStop = false; // 不停的

		/**
		 * Set only for the duration of a request, so removeDownloadTask can shut the connection
		 * down from another thread.
		 */
		HttpClient httpclient;
		/**
		 * Counts failures of this task across requeues; it is used only in log lines.
		 */
		int errorTimes = 0;

		/**
		 * Private constructor: tasks are created only by addDownloadTask.
		 */
		private DownloadData(String url, String name, String title, String version) {
			this.url = url;
			this.name = name;
			this.title = title;
			this.version = version;
		}

		@Override
		protected DownloadData clone() {
			try {
				return (DownloadData) super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
	}

	/**
	 * Each what-0 message runs one whole download synchronously on this thread's looper, which is
	 * what keeps tasks strictly one at a time.
	 */
	private class DownloadThread extends HandlerThread implements Handler.Callback {
		private Handler mLoaderThreadHandler;
		/**
		 * Volatile because the main side reads it in isDownloading and removeDownloadTask.
		 */
		private volatile DownloadData mDownloadingData = null;

		public DownloadThread() {
			super("DownloadThread");
		}

		/**
		 * The handler is created lazily because getLooper waits until the started thread has its
		 * looper. No message is posted while a task is held, since handleMessage calls
		 * progressData after finishing it.
		 */
		public void requestDownloading() {
			if (mLoaderThreadHandler == null) {
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			// 已有任务在下载中
			if (mDownloadingData != null) {
				Logger.info(TAG, "有任务在下载中,请稍候");
				return;
			}
			// An extra message posted before the first one runs simply polls again. An empty poll
			// falls through to progressData, which shuts the worker down.
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		public void removeRequestDownload() {
			if (mLoaderThreadHandler == null) {
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			// Removes only start messages that have not yet run; a download already in progress is
			// not interrupted.
			mLoaderThreadHandler.removeMessages(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Polling moves the task out of the queue; until it is cleared below, it is visible
			// only through mDownloadingData.
			mDownloadingData = mRequestDownloadQueue.poll();
			if (mDownloadingData != null) {
				mDownloadingData.isStop = false;
				doGetMethodDownload(mDownloadingData);
				mDownloadingData = null;
			}
			// Chains the next task: after each download ends, this re-enters the scheduler from
			// the worker thread.
			progressData();
			return true;
		}

		/**
		 * Every failure becomes an ERROR or STOPPED message rather than an exception, so
		 * handleMessage always reaches its cleanup.
		 */
		private void doGetMethodDownload(DownloadData data) {
			String fileName = buildFileName(data.name, data.version);
			File cacheDir = new File(DOWNLOAD_CACHE_DIR);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File downloadDir = new File(DOWNLOAD_DIR);
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}
			File localFile = new File(downloadDir, fileName);
			File tempFile = new File(cacheDir, fileName + ".temp");
			// Name and version come from the caller, so separators or ".." could point outside the
			// folders. Canonical paths are compared before anything is written.
			if (!isInsideDir(downloadDir, localFile) || !isInsideDir(cacheDir, tempFile)) {
				Logger.error(TAG, "文件名无效!");
				data.status = STATUS_TYPE_ERROR;
				mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_REQUEST_URL, data));
				return;
			}
			// A finished file with the same name is deleted before downloading. If it cannot be
			// deleted, the task ends with the package error.
			if (localFile.exists()) {
				Logger.info(TAG, "文件已经存在");
				// 外部存储中已有的文件无法确认来源，删除后重新下载
				if (!localFile.delete()) {
					data.status = STATUS_TYPE_ERROR;
					mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_PACKAGE, data));
					return;
				}
			}
			try {
				// 构造请求地址
				String url = data.url;
				if (isStringNull(url)) {
					Logger.error(TAG, "请求下载地址失败!");
					data.status = STATUS_TYPE_ERROR;
					mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_REQUEST_URL, data));
					return;
				}
				Logger.info(TAG, "应用名%s,下载地址:" + data.name + url);
				// Removes newlines and surrounding whitespace from the url before the request is
				// built.
				url = url.replace("\n", "");
				url = url.trim();

				// 开始下载
				data.status = STATUS_TYPE_START;
				mMainHandlerThread.sendMessage(getMessage(data));

				DefaultHttpClient httpclient = new DefaultHttpClient();
				// 设置Socket连接超时时间，单位：毫秒（ms）
				BasicHttpParams httpParams = new BasicHttpParams();
				// 10-second connect and read timeouts. A stalled read raises an IOException that
				// reaches exceptionWork, not the ConnectTimeoutException branch.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				httpclient.setParams(httpParams);
				HttpGet get = new HttpGet(url);

				// To resume with 300000 bytes already cached, progress starts at 300000 and the
				// header asks for "bytes=300000-". The reply's length then counts only the rest,
				// which saveFile adds back.
				if (tempFile.exists() && tempFile.length() > 0) {
					Logger.info(TAG, "缓冲文件存在" + tempFile.length());
					data.progress = tempFile.length();
					get.addHeader("Range", "bytes=" + data.progress + "-"); // 告诉服务器里,从什么地方开始下载
				}

				// Stored on the task before execute so a stop request can shut the connection down
				// mid-request.
				data.httpclient = httpclient;
				HttpResponse response = data.httpclient.execute(get);
				saveFile(response, data, tempFile, localFile); // 保存文件

				// Reached only when saveFile returns, since saveFile handles its own exceptions.
				data.httpclient.getConnectionManager().shutdown(); // 关闭
				data.httpclient = null;
			} catch (ConnectTimeoutException e) {
				// 连接超时
				Logger.error(TAG, String.format("请求下载文件-->超时%s发现ConnectTimeoutException, 错误次数:%d", data.title, data.errorTimes), e);
				data.status = STATUS_TYPE_ERROR;
				mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_TIMEOUT, data));
			} catch (IOException e) {
				exceptionWork(e, data);
			} catch (Exception e) {
				exceptionWork(e, data);
			}
		}

		/**
		 * Appending the separator keeps "/x/app" from matching "/x/app2/f". A path that cannot be
		 * resolved counts as outside.
		 */
		private boolean isInsideDir(File dir, File file) {
			try {
				String dirPath = dir.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(dirPath);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * When isStop is set, the exception is the expected result of the shutdown and is reported
		 * as STOPPED. Otherwise the failure is counted and classified by whether the network is
		 * available now.
		 */
		private void exceptionWork(Exception e, DownloadData data) {
			if (data.isStop) { // 主动停止的
				Logger.info(TAG, "已经停止下载!");
				data.status = STATUS_TYPE_STOPPED;
				mMainHandlerThread.sendMessage(getMessage(data));
			} else {
				// 错误次数
				data.errorTimes++;
				Logger.error(TAG, String.format("请求下载文件%s发现IOExcetion, 错误次数:%d", data.title, data.errorTimes), e);
				if (testErrorDownloadTask(data)) {
					data.status = STATUS_TYPE_ERROR;
					// 断网了
					mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_NONETWORK, data));
				} else {
					data.status = STATUS_TYPE_ERROR;
					// 网络错误
					mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_NETWORKABORT, data));
				}
			}
		}

		/**
		 * When offline, it requeues the task through addDownloadTask and returns true. Listeners
		 * then see PREPARE followed by ERROR with NONETWORK, and the queued record keeps status
		 * ERROR until it is retried.
		 */
		private boolean testErrorDownloadTask(DownloadData data) {
			// 确定存在网络情况
			boolean isFlag = NetworkUtils.isNetworkAvailable(mContext, false);
			if (!isFlag) {
				// 没有网络情况就放入队列，让其他线程处理
				addDownloadTask(data);
				return true;
			}
			return false;
		}

		/**
		 * Appends the body to the temp file. size is the reply length plus bytes already cached:
		 * 300000 cached plus a 700000-byte reply gives 1000000. Each chunk updates progress and
		 * percent and posts UPDATE.
		 */
		private void saveFile(HttpResponse response, DownloadData data, File tempFile, File localFile) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpEntity entity = response.getEntity();
				data.size = (entity.getContentLength() + data.progress);

				// Opened in append mode so resumed bytes follow the cached ones.
				fos = new FileOutputStream(tempFile, true);
				is = entity.getContent();
				byte[] buffer = new byte[1024 * 100];
				int len = -1;
				// isStop is checked before each read, so a stop takes effect at the next chunk
				// even while data keeps arriving.
				while (!data.isStop && ((len = is.read(buffer)) != -1)) {
					try {
						fos.write(buffer, 0, len);
					} catch (IOException error) { // 写文件异常，估计是空间不足
						// A failed write is reported as no space and ends the loop. Since progress
						// is then below size and isStop is false, nothing more is posted.
						data.status = STATUS_TYPE_ERROR;
						mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_NOSPACE, data));
						break;
					}
					data.progress += len;
					// Integer division: 402400 of 1000000 bytes gives 40.
					data.percent = (int) (data.progress * 100 / data.size);
					data.status = STATUS_TYPE_UPDATE;
					mMainHandlerThread.sendMessage(getMessage(data));
				}
				Logger.info(TAG, "size=%d, progress=%d" + data.size + data.progress);
				// Completion is judged by byte count. A stream that ends early leaves the temp
				// file for a later resume. On completion the file is renamed and parsed as a
				// package; an unreadable one is deleted and reported.
				if (data.progress >= data.size) {
					tempFile.renameTo(localFile);

					PackageManager manager = mContext.getPackageManager();
					PackageInfo info = null;
					try {
						info = manager.getPackageArchiveInfo(localFile.getAbsolutePath(), 0);
					} catch (Exception e) {
					}
					if (null == info) { // 遇到错误的包.
						Logger.info(TAG, "解析包出错");
						localFile.delete();
						data.status = STATUS_TYPE_ERROR;
						Message msg = getMessage(ERROR_TYPE_PACKAGE, data);
						mMainHandlerThread.sendMessage(msg);
					} else {
						data.status = STATUS_TYPE_FINISH;
						Message msg = getMessage(data);
						// The only message that carries "path", which onProgressAction needs to
						// locate the file to install.
						msg.getData().putString("path", localFile.getAbsolutePath());
						mMainHandlerThread.sendMessage(msg);
					}
				} else {
					// 停止
					if (data.isStop) {
						// Stopped early: STOPPED is reported and the temp file is kept, so adding
						// the same url again resumes from it.
						data.status = STATUS_TYPE_STOPPED;
						mMainHandlerThread.sendMessage(getMessage(data));
					}
				}
			} catch (IOException e) {
				exceptionWork(e, data);
			} catch (Exception e) {
				exceptionWork(e, data);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
