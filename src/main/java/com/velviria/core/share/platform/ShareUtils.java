/*
 * Starts Android share intents for local or remote images, and can first save a bitmap to a file
 * before sharing it. Local files become content URIs through a FileProvider on API 24 and above,
 * and file URIs below that. Each share opens a system chooser, and shows a toast and returns false
 * when the chooser cannot start.
 */
package com.velviria.core.share.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.velviria.core.share.R;

import java.io.File;
import java.util.UUID;

/**
 * 分享工具类
 *
 */
public class ShareUtils {
    public static Uri getShareUri(Context context, File file) {
        // The authority is the app package plus a fixed suffix, so com.example.app becomes
        // com.example.app.mmc.sdk.share.provider. A FileProvider with that authority must be
        // declared and cover the file's folder, or getUriForFile throws.
        return toUri(context, context.getPackageName() + ".mmc.sdk.share.provider", file);
    }

    public static Uri toUri(Context context, String authority, File f) {
        // From API 24, handing a plain file URI to another app raises FileUriExposedException, so
        // newer devices get a content URI instead.
        return Build.VERSION.SDK_INT >= 24 ? toProviderUri(context, authority, f) : Uri.fromFile(f);
    }

    private static Uri toProviderUri(Context context, String authority, File f) {
        return FileProvider.getUriForFile(context, authority, f);
    }


    /**
     * 分享图片
     *
     * @param context 上下文
     * @param file    文件路径
     * @param title   标题
     * @param subject 主题
     * @param text    文字
     * @return 是否分享成功
     */
    public static boolean shareImage(Context context, File file, String title, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(context, file));
        intent.setType("image/*");  //就是图片
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The text is repeated under extra keys so that apps reading different fields still
        // receive it.
        intent.putExtra("Kdescription", text);
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any exception from starting the chooser, such as no activity matching the intent,
            // gives a toast and a false result.
            context.startActivity(Intent.createChooser(intent, subject));
            return true;
        } catch (Exception e) {
            Log.w("ShareUtils", "没有找到可分享的应用", e);
            Toast.makeText(context, R.string.oms_mmc_share_nofound, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * 微博分享
     */
    public static boolean shareToWeibo(Context context,
                                       String imgPath, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        // Paths starting with http, which includes https, are treated as remote and parsed as they
        // are. Anything else is treated as a local file and given a provider URI.
        if (imgPath.startsWith("http"))
            uri = Uri.parse(imgPath);
        else
            uri = getShareUri(context, new File(imgPath));

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        //通过微博官方应用发送微博
        intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
        // The intent is addressed to the fixed Weibo composer activity set just above, yet it is
        // still launched through a chooser.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("Kdescription", text);
        intent.putExtra("sms_body", text);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, subject));
            return true;
        } catch (Exception e) {
            Log.w("ShareUtils", "没有找到可分享的应用", e);
            Toast.makeText(context, R.string.oms_mmc_share_nofound, Toast.LENGTH_LONG).show();
            return false;
        }
    }


    /**
     * 保存到指定目录并分享
     *
     * @param bmp     图片
     * @param file    文件地址
     * @param format  保存格式
     * @param quality 压缩质量
     * @param title   标题
     * @param subject 主题
     * @param text    文字
     * @return 是否分享成功
     */
    public static boolean saveAndShare(Context context, Bitmap bmp,
                                       File file, Bitmap.CompressFormat format, int quality,
                                       String title, String subject, String text) {
        // Because && short-circuits, the share is attempted only when saveBitmap reports success.
        return ShareFileUtil.saveBitmap(bmp, file, format, quality)
                && shareImage(context, file, title, subject, text);
    }


    /**
     * 保存到缓存文件夹并分享
     *
     * @param bmp     图片
     * @param format  保存格式
     * @param quality 压缩质量
     * @param title   标题
     * @param subject 主题
     * @param text    文字
     * @return 是否分享成功
     */
    public static boolean saveToCacheAndShare(Context context, Bitmap bmp,
                                              Bitmap.CompressFormat format, int quality, String title,
                                              String subject, String text) {
        try {
            File cacheDir = ShareFileUtil.getCacheDir(context);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // A random UUID name gives each call its own file in the cache folder, so earlier
            // shared files are not overwritten.
            String fileName = UUID.randomUUID().toString() + ".png";
            File p = new File(cacheDir, fileName);
            return saveAndShare(context, bmp, p, format, quality, title, subject, text);
        } catch (Exception e) {
            // Any exception while preparing the folder, saving or sharing gives false.
            return false;
        }
    }

}
