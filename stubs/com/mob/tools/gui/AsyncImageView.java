/*
 * Stand-in: MobTools' AsyncImageView (com.mob.tools.gui), not served. An ImageView that loads a picture from a URL off
 * the main thread (showing a default picture meanwhile and an error picture when the load fails), optionally with
 * rounded corners.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Path clip = new Path();
    private float radius;
    private String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRound(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        url = null;
        setImageBitmap(bitmap);
    }

    public void execute(final String imageUrl, int defaultResId, final int errorResId) {
        url = imageUrl;
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(imageUrl);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!imageUrl.equals(url)) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else if (errorResId != 0) {
                            setImageResource(errorResId);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap load(String imageUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            try {
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
