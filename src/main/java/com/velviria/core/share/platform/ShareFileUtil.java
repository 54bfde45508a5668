/*
 * Turns share images into files under the app cache subfolder mmc_share. Bitmaps from resources or
 * from download are written as PNG through saveBitmap, while assets are copied byte for byte. The
 * save methods return a File, or null on failure, while download throws IOException instead.
 * Calling init first creates the folder, though saveBitmap and the asset copy also create parent
 * folders themselves.
 */
package com.velviria.core.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velviria.core.action.util.ActionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 分享图片的文件处理：资源、网络图片、assets图片保存到分享缓存目录
 */
public class ShareFileUtil {

    public static void init(Context context) {
        getCacheDir(context).mkdirs();
    }

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "mmc_share");
    }

    /**
     * 资源图片保存为文件（同一资源只保存一次）
     */
    public static File saveResourceToFile(Context context, int resId) {
        // The name depends only on resId, so a file that is already present is returned as it is;
        // for example, id 2131 always maps to res_2131.png.
        File file = new File(getCacheDir(context), "res_" + resId + ".png");
        if (file.exists()) {
            return file;
        }
        Bitmap bitmap = ActionUtils.toBitmap(context.getResources().getDrawable(resId));
        // Null when toBitmap yields null or the PNG write fails.
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? file : null;
    }

    /**
     * 下载网络图片（阻塞）
     */
    public static Bitmap download(String url) throws IOException {
        // Blocking network I/O: Android rejects it on the main thread, so call it from a worker
        // thread.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 becomes an IOException, including a redirect that the connection
            // did not follow.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and that null is turned
                // into an IOException here.
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public static File saveToFile(Context context, Bitmap bitmap) {
        // A random UUID name means each call writes a new file, even for the same bitmap.
        File file = new File(getCacheDir(context), UUID.randomUUID().toString() + ".png");
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? file : null;
    }

    /**
     * assets中的图片复制为文件，失败时返回null
     */
    public static File saveToFile(Context context, String assetFileName) {
        // ActionUtils sanitizes the asset path into the file name; a failed open or copy returns
        // null.
        File file = new File(getCacheDir(context), ActionUtils.sanitizeFileName(assetFileName));
        try {
            file.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(assetFileName);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static File saveToCache(Context context, Bitmap bitmap) {
        return saveToFile(context, bitmap);
    }

    /**
     * Returns false for a null bitmap or an IOException, and otherwise the result of compress; PNG
     * is lossless, so quality has no effect on it.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
