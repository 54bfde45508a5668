/*
 * Compresses a batch of image files without blocking the main thread. load() copies the paths into
 * a Task, and compress() starts a new thread that runs compressOne on each path in turn. When it
 * finishes, it posts to the main looper either onSuccess with the output paths in input order or
 * onFailure. compressOne reads only the bounds, picks a power-of-two sample size that brings the
 * long side to about 1280 pixels or less, decodes at that size and writes a quality-80 JPEG to a
 * new temp file.
 */
package oms.mmc.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.lib.callback.CompressCallback;

/**
 * 上传前压缩图片：长边缩到 1280 像素以内，存为质量 80 的 JPEG（临时目录），在后台线程压缩、主线程回调。
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static ImageCompressor instance;

    /**
     * Creates the shared instance on first use; synchronized so two racing first calls cannot each
     * make one.
     */
    public static synchronized ImageCompressor getInstance() {
        if (instance == null) {
            instance = new ImageCompressor();
        }
        return instance;
    }

    public Task load(List<String> paths) {
        return new Task(paths);
    }

    public static class Task {
        private final List<String> paths;

        Task(List<String> paths) {
            // Copied so changes the caller makes to its list later cannot reach a compress already
            // running.
            this.paths = new ArrayList<>(paths);
        }

        public void compress(final CompressCallback<List<String>> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<String> out = new ArrayList<>();
                    try {
                        // One failing path ends the whole batch: results gathered so far are
                        // dropped and only onFailure is posted.
                        for (String path : paths) {
                            out.add(compressOne(path));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(out);
                        }
                    });
                }
            }).start();
        }

        private static String compressOne(String path) throws Exception {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            // Doubles until the long side fits: 4000x3000 gives 4000/2=2000, then 4000/4=1000, so
            // sample is 4. If the bounds decode failed, outWidth and outHeight are -1, sample
            // stays 1, and the null bitmap below throws.
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + path);
            }
            File file = File.createTempFile("compress_", ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            bitmap.recycle();
            return file.getAbsolutePath();
        }
    }
}
