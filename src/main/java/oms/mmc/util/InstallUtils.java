package oms.mmc.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class InstallUtils {

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(ActivityUtils.getFileUri(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
