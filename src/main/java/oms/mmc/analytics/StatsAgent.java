/*
 * Configures the MobclickAgent analytics and push SDKs and forwards session, page and event
 * tracking to them. The app key, channel and message secret are each looked up in app.properties,
 * then in manifest meta-data, and fall back to "UNKNOWN" with a warning; init hands them to
 * UMConfigure. uploadLogs points Logger at a per-app-key folder under the log directory and,
 * outside debug mode, sends every stored crash log in the background, deleting each one once it is
 * reported.
 */
package oms.mmc.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;

import oms.mmc.util.ActivityUtils;
import oms.mmc.util.DeviceUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.StoragePaths;

/**
 * 统计的代理
 */
public class StatsAgent {
    /**
     * When true, each tracked event is also shown as a Toast so that events can be checked by
     * hand.
     */
    public static boolean debugEnabled = false;

    public static String getChannel(Context context) {
        // getMessageSecret and getAppKey use the same order: the properties value, then manifest
        // meta-data, then "UNKNOWN", so the result is never null or empty.
        String result = ActivityUtils.getValue(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(result)) {
            Logger.warn("MMC SDK 提醒", "请在app.properties里面配置友盟相关的信息");
            result = ActivityUtils.getMetaData(context, "UMENG_CHANNEL");
        }
        if (TextUtils.isEmpty(result)) {
            Logger.warn("MMC SDK 提醒", "请在manifest里面配置友盟相关的信息");
            result = "UNKNOWN";
        }

        return result;
    }

    public static String getMessageSecret(Context context) {
        String result = ActivityUtils.getValue(context, "UMENG_MESSAGE_SECRET");
        if (TextUtils.isEmpty(result)) {
            Logger.warn("MMC SDK 提醒", "请在app.properties里面配置友盟相关的信息");
            result = ActivityUtils.getMetaData(context, "UMENG_MESSAGE_SECRET");
        }
        if (TextUtils.isEmpty(result)) {
            Logger.warn("MMC SDK 提醒", "请在manifest里面配置友盟相关的信息");
            result = "UNKNOWN";
        }

        return result;
    }

    public static String getAppKey(Context context) {
        String result = ActivityUtils.getValue(context, "UMENG_APPKEY");
        if (TextUtils.isEmpty(result)) {
            Logger.warn("MMC SDK 提醒", "请在app.properties里面配置友盟相关的信息");
            result = ActivityUtils.getMetaData(context, "UMENG_APPKEY");
        }
        if (TextUtils.isEmpty(result)) {
            Logger.warn("MMC SDK 提醒", "请在manifest里面配置友盟相关的信息");
            result = "UNKNOWN";
        }
        return result;
    }

    public static void init(Context context) {
        String appId = getAppKey(context);
        String channel = getChannel(context);
        String secret = getMessageSecret(context);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            throw new NullPointerException("友盟id或渠道为空，请检查app.properties文件是否添加");
        } else {
            UMConfigure.init(context, appId, channel, UMConfigure.DEVICE_TYPE_PHONE, secret);
            // Page timing comes from onResume/onPause plus pageStart/pageEnd; the SDK's automatic
            // activity duration tracking is switched off here.
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    public static void uploadLogs(Context context) {
        // The application context is taken so that the background task below does not hold the
        // caller's Activity.
        final Context appContext = context.getApplicationContext();
        if (!DeviceUtil.isNetworkAvailable()) {
            // With no network, logging is switched off and nothing else runs, so no log path is
            // set.
            Logger.setEnabled(false);
            return;
        }
        String appkey = getAppKey(appContext);
        if (DeviceUtil.isBlank(appkey)) {
            return;
        }
        Logger.setEnabled(true);
        File logFile = new File(StoragePaths.logDir, appkey);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        // Checked again because mkdirs can fail; if the folder is still missing, the log path
        // stays unchanged.
        if (!logFile.exists()) {
            return;
        }
        Logger.setLogPath(logFile.getAbsolutePath());

        // In debug mode logs are written to the folder but never uploaded.
        if (Logger.debug) {
            return;
        }
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on AsyncTask's shared pool so that reading files and reporting stay off
                    // the calling thread.
                    sendCrashLogs(appContext);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * 发送崩溃日志
     */
    public static void sendCrashLogs(Context context) {
        // Reads whichever folder Logger currently points to, which uploadLogs sets per app key.
        String crashLogDir = Logger.getLogPath();
        File crashLogPath = new File(crashLogDir);
        if (!crashLogPath.exists()) {
            return;
        }
        File[] logFiles = crashLogPath.listFiles();
        if (logFiles == null || logFiles.length == 0) {
            return;
        }
        String header = Logger.getLogHeader(context);
        // Each file goes out as its own report: the shared header, a newline, then the file text.
        for (int i = 0; i < logFiles.length; i++) {
            StringBuilder builder = new StringBuilder();
            builder.append(header).append("\n");
            try {
                String logs = DeviceUtil.readFile(logFiles[i]);
                builder.append(logs);
            } catch (IOException ex) {
                // A file that cannot be read is skipped and kept, so a later run tries it again.
                continue;
            }

            // send
            MobclickAgent.reportError(context, builder.toString());
            // Deleting after reporting keeps a log from being sent twice.
            logFiles[i].delete();
        }
    }

    /**
     * 页面统计开始
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * 页面统计结束
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 来统计页面统计
     */
    public static void pageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    /**
     * pageEnd
     */
    public static void pageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    /**
     * @param id 统计事件ID
     */
    public static void trackEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
        // The Toast shows the event id, or "id,value" for the two-argument form.
        if (StatsAgent.debugEnabled) {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }

    public static void trackEvent(Context context, String id, String value) {
        MobclickAgent.onEvent(context, id, value);
        if (StatsAgent.debugEnabled) {
            Toast.makeText(context, id + "," + value, Toast.LENGTH_SHORT).show();
        }
    }

    public static void initPush(Context context) {
        try {
            // Loads the class without initialising it, only to check that the push SDK is present;
            // when it is missing, push start is skipped silently.
            Class.forName("com.umeng.message.PushAgent", false, context.getClassLoader());
            startPush(context);
        } catch (ClassNotFoundException ex) {
        }

    }

    private static void startPush(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }
}
