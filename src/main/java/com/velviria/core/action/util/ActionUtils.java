/*
 * Device-side helpers for app and file handling: starting the package installer for an APK file,
 * launching an installed app, checking an installed app's version against an AppInfo, converting a
 * Drawable to a Bitmap, and sizing or emptying a directory. Each method is static and independent
 * of the others. Failures when starting activities are swallowed, so callers get no signal that
 * nothing opened.
 */
package com.velviria.core.action.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import com.velviria.core.action.model.AppInfo;
import oms.mmc.util.ActivityUtils;
import oms.mmc.util.Logger;

public class ActionUtils {
    public static void installApk(Context context, File file) {
        // Only a non-empty, existing regular file is handed to the installer; otherwise the call
        // does nothing.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(ActivityUtils.getFileUri(context, file), "application/vnd.android.package-archive");
                // NEW_TASK lets a non-Activity context start the activity, and the read grant lets
                // the installer open the URI from ActivityUtils.getFileUri.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, without drawing a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1, so both sides are clamped to 1, which yields
        // a 1x1 bitmap rather than a createBitmap failure.
        if (width <= 0) {
            width = 1;
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 判断手机上面的软件是否需要更新（这里通过包名进行简单的判断）
     */
    public static boolean isUpdateAvailable(Context context, AppInfo info) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        int phoneVersion = 0;//手机上对应软件的版本号
        try {
            packageInfo = pm.getPackageInfo(info.packName, PackageManager.GET_ACTIVITIES);
            phoneVersion = packageInfo.versionCode;
            // Example: installed versionCode 12 against info.version 13 gives true, and an equal
            // version gives false.
            return phoneVersion < info.version;
        } catch (Exception e) {
            Logger.log("actionTestLog", "手机上面不存在这个软件，需要下载安装!");
            // Any lookup failure, including a package that is not installed, counts as needing an
            // update.
            return true;
        }
    }

    /**
     * 启动应用软件
     *
     * @param info 要启动的软件
     */
    public static void launchApp(Context context, AppInfo info) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(info.packName);
        // The intent is null when the package is missing or has no launcher activity, and then
        // nothing happens.
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * 获取文件夹下文件的大小
     * 返回的大小单位是  M
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        String[] children = dir.list();
        if (children != null && children.length > 0) {
            // Only direct children are summed, and subdirectory contents are not walked.
            for (String aChildren : children) {
                File temp = new File(dir, aChildren);
                dirSize += temp.length();
            }
        } else {
            return 0;
        }
        // Integer division truncates toward zero: 1572864 bytes (1.5 MiB) gives 1, and anything
        // under 1 MiB gives 0.
        return dirSize / (1024 * 1024);
    }

    /**
     * 删除文件夹下面所有的文件
     */
    public static synchronized void clearDirectory(File imageDirPath) {
        if (imageDirPath == null || !imageDirPath.exists() || !imageDirPath.isDirectory()) {
            return;
        }
        String[] children = imageDirPath.list();
        if (children != null && children.length > 0) {
            for (String aChildren : children) {
                File temp = new File(imageDirPath, aChildren);
                // Only direct children are deleted. A non-empty subdirectory is not removed, and
                // delete results are ignored.
                temp.delete();
            }
        }
    }

    /**
     * Example: "a/b:c" becomes "a_b&c". A null name throws NullPointerException.
     */
    public static String sanitizeFileName(String fileName) {
        fileName = fileName.replace("/", "_");
        fileName = fileName.replace(":", "&");
        return fileName;
    }
}
