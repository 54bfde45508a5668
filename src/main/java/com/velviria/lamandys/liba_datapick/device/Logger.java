/*
 * Writes log lines to Android's Log only while the static enabled flag is set. Every public method
 * goes through println, which puts a fixed module label and an optional bracketed tag in front of
 * the message, adds the stack trace of any throwable, and uses the caller's file, method and line
 * as the Log tag.
 */
package com.velviria.lamandys.liba_datapick.device;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * Public and static with no synchronization; when false, info and debug output are both
     * dropped.
     */
    public static boolean enabled;

    private static String logTag = "数据中心";

    public static void info(Object tag, String message) {
        info(tag, message, null);
    }

    public static void info(Object tag, String message, Throwable throwable) {
        println(Log.INFO, tag, message, throwable);
    }

    /**
     * Uses the caller location as the bracketed tag, so that location appears both in the Log tag
     * and in the message.
     */
    public static void debugWithCaller(String message) {
        if (!enabled) {
            return;
        }
        debug(getCallerLocation(), message, null);
    }

    public static void debug(Object tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(Object tag, String message, Throwable throwable) {
        println(Log.DEBUG, tag, message, throwable);
    }

    /**
     * Takes one fixed stack frame and formats it as file name up to its dot, method name, then the
     * "(File.java:line)" part, for example "Foo.bar(Foo.java:12)"; any failure, such as a null
     * file name, yields an empty string.
     */
    private static String getCallerLocation() {
        StringBuilder result = new StringBuilder();
        try {
            StackTraceElement element = Thread.currentThread().getStackTrace()[6];
            String elementInfo = element.toString();
            String fileName = element.getFileName();
            result.append(fileName, 0, fileName.lastIndexOf(".") + 1);
            result.append(element.getMethodName());
            result.append(elementInfo.substring(elementInfo.lastIndexOf("(")));
        } catch (Exception ignore) {
        }
        return result.toString();
    }

    private static void println(int priority, Object tag, String message, Throwable throwable) {
        // String.valueOf turns a null tag into "null", so a null tag is still printed as "[null]"
        // rather than skipped.
        String tagGroup = String.valueOf(tag);
        if (!enabled) {
            return;
        }

        String callerLocation = getCallerLocation();

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("[");
        logBuilder.append(logTag);
        logBuilder.append("]");

        if (!TextUtils.isEmpty(tagGroup)) {
            // A tag that already contains "[" is taken as pre-formatted and appended without
            // adding brackets.
            if (tagGroup.contains("[")) {
                logBuilder.append(tagGroup);
            } else {
                logBuilder.append("[");
                logBuilder.append(tagGroup);
                logBuilder.append("]");
            }
        }
        logBuilder.append(message);
        logBuilder.append("\n");
        if (throwable != null) {
            logBuilder.append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, callerLocation, logBuilder.toString());
    }
}
