/*
 * Wraps Glide's request builder for the two calls that ImageDownloader forwards: showing a URL's
 * picture in an ImageView, and loading it as a Bitmap for an ImageLoadCallback. Both requests use
 * DiskCacheStrategy.ALL for disk caching.
 */
package mmc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads pictures with Glide 3.7.0.
 */
public class GlideImageLoader {

    public void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
        // A defaultRes of 0 means no placeholder. Only a nonzero resource is set, and it is used
        // both while loading and on failure, so with 0 neither drawable is applied.
        if (defaultRes != 0) {
            request = request.placeholder(defaultRes).error(defaultRes);
        }
        request.into(imageView);
    }

    /**
     * The SimpleTarget is not tied to any view, so the result reaches only the callback. A null
     * callback makes both success and failure silent.
     */
    public void loadBitmap(Context context, String url, final ImageLoadCallback callback) {
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }
}
