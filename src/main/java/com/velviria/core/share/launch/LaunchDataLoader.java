/*
 * Fetches the guide entries of one type on a background thread and stores the raw guides JSON
 * through LaunchDataManager. It then downloads into LaunchImageCache each image not already cached
 * and reports completion on the main thread. getValidGuide later returns the first stored entry
 * whose time window contains the current time. A static generation counter, bumped by release,
 * lets a caller drop a load that is still running.
 */
package com.velviria.core.share.launch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velviria.core.action.messagehandle.ActionDispatcher;
import com.velviria.core.share.ShareHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import oms.mmc.util.Logger;

/**
 * 启动图数据加载：从服务器取某类型的启动图并连同图片缓存到本地，下次启动时展示
 */
public class LaunchDataLoader {
    static final String GUIDE_URL = "https://generalapi.example/app/guide";

    private static volatile int generation;

    public static void loadGuide(Activity context, final int type, boolean clickOnce, final ShareHelper.OnShareFinishedListener callback) {
        // Only the application context reaches the thread, so the Activity is not held during the
        // network calls.
        final Context app = context.getApplicationContext();
        // The generation is captured at start and compared again before saving and before the
        // callback. After release, a load skips saving if it has not saved yet, and it always
        // skips its callback.
        final int started = generation;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Uri.parse(GUIDE_URL).buildUpon()
                            .appendQueryParameter("appkey", app.getPackageName())
                            .appendQueryParameter("type", String.valueOf(type)).build().toString();
                    JSONObject json = new JSONObject(get(url));
                    // getJSONArray throws when guides is missing. That lands in the catch and
                    // leaves the stored data untouched.
                    String guides = json.getJSONArray("guides").toString();
                    if (started != generation) {
                        return;
                    }
                    LaunchDataManager.save(app, type, guides);
                    LaunchImageCache cache = new LaunchImageCache(app);
                    for (LaunchData data : LaunchDataManager.get(app, type)) {
                        if (!cache.hasBitmap(data.imgUrl)) {
                            // Downloads run one after another on this thread. A failed download is
                            // skipped, and since hasBitmap stays false it is tried again on a
                            // later load.
                            Bitmap bitmap = new ActionDispatcher().loadBitmap(app, data.imgUrl);
                            if (bitmap != null) {
                                cache.saveBitmap(data.imgUrl, bitmap);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.log("LaunchDataLoader", "load guide failed: " + e);
                }
                // The callback also runs after a failed fetch, so onFinished means the attempt
                // ended, not that new data was saved.
                if (callback != null && started == generation) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A non-200 status throws, and loadGuide's catch logs it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 当前时段内可展示的启动图，没有时返回null
     */
    public static LaunchData getValidGuide(Activity context, int type) {
        // Times are compared in whole seconds. With now at 1000, an entry spanning 900 to 1000 is
        // chosen and one starting at 1001 is not. The first match in stored order wins.
        long now = System.currentTimeMillis() / 1000;
        List<LaunchData> list = LaunchDataManager.get(context.getApplicationContext(), type);
        for (LaunchData data : list) {
            if (data.startTime <= now && now <= data.endTime) {
                return data;
            }
        }
        return null;
    }

    /**
     * 放弃进行中的加载结果
     */
    public static void release() {
        generation++;
    }
}
