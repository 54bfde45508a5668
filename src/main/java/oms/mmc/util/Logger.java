package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: messages reach logcat only while {@link #debug} is on (off by default); errors
 * are also appended to a file under the log path while {@link #enabled} is on, from where
 * StatsAgent sends them.
 */
public class Logger {

    private static final String TAG = "MMC";

    /** The one debug flag. */
    public static boolean debug = false;

    /** File logging of errors. */
    public static boolean enabled = false;

    private static String logPath;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static String getLogPath() {
        return logPath;
    }

    /** Device and app lines put before the logs that are sent. */
    public static String getLogHeader(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("App: ").append(info.packageName).append(' ').append(info.versionName)
                    .append(" (").append(info.versionCode).append(")\n");
        } catch (Exception e) {
            sb.append("App: ").append(context.getPackageName()).append('\n');
        }
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        return sb.toString();
    }

    private static void out(int priority, String tag, String msg, Throwable tr) {
        if (debug) {
            Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        }
        if (priority >= Log.ERROR && enabled && logPath != null) {
            writeFile(tag, msg, tr);
        }
    }

    private static synchronized void writeFile(String tag, String msg, Throwable tr) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            PrintWriter w = new PrintWriter(new FileWriter(new File(logPath, day + ".log"), true));
            try {
                w.println(time + " " + tag + ": " + msg);
                if (tr != null) {
                    tr.printStackTrace(w);
                }
            } finally {
                w.close();
            }
        } catch (Exception ignored) {
        }
    }

    public static void log(String msg) {
        out(Log.DEBUG, TAG, msg, null);
    }

    public static void log(Object tag, String msg) {
        out(Log.DEBUG, String.valueOf(tag), msg, null);
    }

    public static void log(String msg, Throwable tr) {
        out(Log.DEBUG, TAG, msg, tr);
    }

    public static void debug(String msg) {
        out(Log.DEBUG, TAG, msg, null);
    }

    public static void debug(Object tag, String msg) {
        out(Log.DEBUG, String.valueOf(tag), msg, null);
    }

    public static void info(String msg) {
        out(Log.INFO, TAG, msg, null);
    }

    public static void info(Object tag, String msg) {
        out(Log.INFO, String.valueOf(tag), msg, null);
    }

    public static void warn(String msg) {
        out(Log.WARN, TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        out(Log.WARN, tag, msg, null);
    }

    public static void warn(String msg, Throwable tr) {
        out(Log.WARN, TAG, msg, tr);
    }

    public static void e(String msg) {
        out(Log.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        out(Log.ERROR, tag, msg, tr);
    }

    public static void error(String msg) {
        out(Log.ERROR, TAG, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        out(Log.ERROR, TAG, msg, tr);
    }

    public static void error(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        out(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String msg, Throwable tr) {
        out(Log.ERROR, TAG, msg, tr);
    }

    public static void logError(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        out(Log.ERROR, tag, msg, tr);
    }

    public static void logException(String msg, Throwable tr) {
        out(Log.ERROR, TAG, msg, tr);
    }
}
