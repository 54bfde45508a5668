/*
 * Runs an image share as an AsyncTask. doInBackground captures the view with ShareBitmapUtil,
 * writes a JPEG to external storage, registers it with the gallery, then caches a copy through
 * ShareFileUtil and returns that cached path. onPostExecute, on the UI thread, passes the path to
 * SharePlatformCallback with the supplied ShareCallback and then notifies the listener. The
 * context must be an Activity, because shareImage casts it.
 */
package com.velviria.name.main.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.velviria.core.share.SharePlatformCallback;
import com.velviria.core.share.launch.ShareParams;
import com.velviria.core.share.platform.ShareFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareTask extends AsyncTask<String, Integer, String> {
    /**
     * Parameters object whose imagePath is filled in just before sharing.
     */
    private ShareParams shareContent;

    private Context context;
    private View view;
    private ShareListener listener;

    private SharePlatformCallback shareManager;

    private com.velviria.core.share.callback.ShareCallback shareParams;

    /**
     * Called right after the share call has been issued, and only when a path was available.
     */
    public interface ShareListener {
        public void onShared();
    }

    public ShareTask(Context context, View view, com.velviria.core.share.callback.ShareCallback shareParams, ShareListener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
        this.shareParams = shareParams;
        shareManager = SharePlatformCallback.create();
        shareContent = new ShareParams();
        init();
    }

    private void init() {

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {
        return captureAndSave(strings);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    protected void updateProgress(Integer... progress) {
    }

    /**
     * The string arguments are ignored. Returns the cache path on success, null when an exception
     * is thrown or caching fails, and "" when the bitmap or the saved file is null. A "" result is
     * not null, so shareImage still goes ahead with it.
     */
    protected String captureAndSave(String... strings) {
        try {
            Bitmap bitmap = ShareBitmapUtil.createShareBitmap(view);
            if (bitmap != null) {
                File image = saveBitmapToFile(bitmap);
                if (image == null) return "";
                // The cached copy, not the gallery file, is the one that gets shared.
                // cacheBitmapPath recycles the bitmap, so it has to run after saveBitmapToFile has
                // finished compressing it.
                return cacheBitmapPath(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }

    /**
     * 保存到本地
     */
    public File saveBitmapToFile(Bitmap bitmap) {
        // Uses a "share" folder at the root of external storage and creates it on first use. The
        // file name is the current time in milliseconds, so two saves in the same millisecond
        // would write to the same file.
        File saveFolder = new File(Environment.getExternalStorageDirectory(), "share");
        if (!saveFolder.exists()) {
            saveFolder.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File imgFile = new File(saveFolder, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            // Writes a JPEG at quality 100. Write errors are only logged, and the method still
            // goes on to register the file and returns it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 把文件插入到系统图库
        try {
            // MediaStore.insertImage adds the image to the gallery provider; a
            // FileNotFoundException is logged and otherwise ignored.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgFile)));
        return imgFile;
    }

    /**
     * When the cache save fails, the method returns null and leaves the bitmap usable. It recycles
     * the bitmap only after the cache write has succeeded.
     */
    private String cacheBitmapPath(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File filesDir = ShareFileUtil.saveToCache(context, bitmap);
        String cacheImgPath = filesDir != null ? filesDir.getAbsolutePath() : null;

        if (cacheImgPath == null) {
            return null;
        } else {
            bitmap.recycle();
            return cacheImgPath;
        }
    }

    @Override
    protected void onCancelled() {
    }


    @Override
    protected void onPostExecute(String shareImagePath) {
        shareImage(shareImagePath);
    }


    /**
     * A null path skips both the share and the listener callback.
     */
    protected void shareImage(String shareImagePath) {
        if (shareImagePath != null) {
            shareContent.imagePath = shareImagePath;
            shareManager.share((Activity) context, shareContent, shareParams);
            if (listener != null) listener.onShared();
        }
    }

}
