package oms.mmc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.File;

import java.io.InputStream;
import java.util.Properties;

public class ActivityUtils {

    /**
     * A value from the app's assets/app.properties; null when the file or the key is missing.
     */
    public static String getValue(Context context, String key) {
        try {
            // The file is opened again on each call; nothing is cached.
            InputStream in = context.getAssets().open("app.properties");
            try {
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty(key);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read failure returns null, the same as a missing key.
            return null;
        }
    }

    /**
     * A meta-data value of the application element in the manifest; null when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // Numeric meta-data comes back as text, for example 1001 gives "1001".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the context is null, or an activity that is finishing or destroyed; any other
     * context (the application) is never finished.
     */
    public static boolean isActivityFinished(Context context) {
        if (context == null) {
            return true;
        }
        // The application context has no finishing state, so it is reported as live.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A content uri for the file through the app's FileProvider (authority package +
     * ".mmc.sdk.share.provider") from Android 7 on, else a file uri.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".mmc.sdk.share.provider", file);
        }
        return Uri.fromFile(file);
    }
    /**
     * Opens the url in an app that shows it (the browser), through a chooser when asked; false
     * when no app takes it.
     */
    public static boolean openUrl(Context context, String url, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (chooser) {
            // With a chooser, the flag below goes on the chooser intent that is actually started.
            intent = Intent.createChooser(intent, null);
        }
        // Needed when the context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, false);
    }

    /** Opens the app's page in the market app, else on the Google Play site. */
    public static void openMarket(Context context, String packageName) {
        // Falls back to the web page when no app handles market: links.
        if (!openUrl(context, "market://details?id=" + packageName, false)) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName, false);
        }
    }

    /**
     * The app's part of a web page's user agent: "{key/value}" blocks with the app's spell name,
     * version, channel, Google Play flag, and the online pay and web versions when given.
     */
    public static String buildUserAgent(Context context, String appSpell, boolean isGm, String payVersion,
                                        String channel, String nwVersion) {
        // Null appSpell or channel is appended as the text "null". For example "xy", version
        // "1.0", channel "c", isGm true and no versions give
        // "{mmc_appspell/xy}{mmc_version/1.0}{mmc_channel/c}{mmc_gm/1}".
        StringBuilder agent = new StringBuilder();
        agent.append("{mmc_appspell/").append(appSpell).append('}');
        agent.append("{mmc_version/").append(AppUtils.getVersionName(context)).append('}');
        agent.append("{mmc_channel/").append(channel).append('}');
        agent.append("{mmc_gm/").append(isGm ? 1 : 0).append('}');
        if (payVersion != null) {
            agent.append("{mmc_payversion/").append(payVersion).append('}');
        }
        if (nwVersion != null) {
            agent.append("{mmc_nwversion/").append(nwVersion).append('}');
        }
        return agent.toString();
    }

    /** Appends the text to the builder with the spans over it. */
    public static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object[] spans) {
        // The start is taken before appending, so the spans cover only the new text.
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            // Exclusive at both ends, so text typed at either edge is not covered; such a span
            // cannot have zero length, so the text must be non-empty when spans are given.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Whether the pay configuration is encrypted: the app property ENCRYPT_FLAG as a number, 0
     * (plain) when it is missing.
     */
    public static int getEncryptFlag(Context context) {
        try {
            // Surrounding spaces are allowed, so " 1 " gives 1. A missing key or a non-number
            // gives 0.
            return Integer.parseInt(getValue(context, "ENCRYPT_FLAG").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether this build is the Google Play one: its channel is "googleplay". */
    public static boolean isGooglePlayVersion(Context context) {
        // Case-insensitive, and the channel comes from StatsAgent rather than the manifest helper.
        return "googleplay".equalsIgnoreCase(oms.mmc.analytics.StatsAgent.getChannel(context));
    }
}
