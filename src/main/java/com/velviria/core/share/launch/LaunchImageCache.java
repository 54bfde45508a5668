/*
 * File cache for launch images in an mmc_launch folder under the app cache directory, one file per
 * image URL, named by ActionUtils.sanitizeFileName. Saving asks ShareFileUtil to write PNG at
 * quality 100.
 */
package com.velviria.core.share.launch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velviria.core.action.util.ActionUtils;
import com.velviria.core.share.platform.ShareFileUtil;

import java.io.File;

/**
 * 启动图的本地缓存，以图片地址为文件名
 */
public class LaunchImageCache {
    private final File dir;

    public LaunchImageCache(Context context) {
        dir = new File(context.getCacheDir(), "mmc_launch");
    }

    private File fileOf(String url) {
        return new File(dir, ActionUtils.sanitizeFileName(url));
    }

    public boolean hasBitmap(String url) {
        // isFile is false for a missing path, so hasBitmap is false before the first save, and
        // loadBitmap then gets null from decodeFile.
        return fileOf(url).isFile();
    }

    public void saveBitmap(String url, Bitmap bitmap) {
        ShareFileUtil.saveBitmap(bitmap, fileOf(url), Bitmap.CompressFormat.PNG, 100);
    }

    public Bitmap loadBitmap(String url) {
        return BitmapFactory.decodeFile(fileOf(url).getAbsolutePath());
    }
}
