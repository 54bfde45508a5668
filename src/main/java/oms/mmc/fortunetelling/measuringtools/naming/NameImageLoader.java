/*
 * Image loader handed to the chat SDK and backed by Glide. Synchronous loads always return null.
 * Asynchronous loads are posted to the main thread, run through Glide as bitmaps, and report to
 * the listener, if one was given, with the bitmap on success or null on failure.
 */
package oms.mmc.fortunetelling.measuringtools.naming;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class NameImageLoader implements UnicornImageLoader {

    private Context context;
    private Handler handler;

    /**
     * Keeps the application context so no Activity is retained, and binds the handler to the main
     * looper.
     */
    public NameImageLoader(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(final String uri, final int width, final int height, final ImageLoaderListener listener) {
        //切到主线程加载图片
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Glide's into() has to be called on the main thread, which is why this runs
                // inside the posted Runnable.
                Glide.with(context).load(uri)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                if (listener != null) {
                                    listener.onLoadComplete(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                if (listener != null) {
                                    // The exception is not passed on; the listener receives null.
                                    listener.onLoadFailed(null);
                                }
                            }
                        });
            }
        });
    }
}
