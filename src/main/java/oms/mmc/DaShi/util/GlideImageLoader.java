package oms.mmc.DaShi.util;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import oms.mmc.DaShi.R;

import rain.coder.photopicker.loader.ImageLoader;
import rain.coder.photopicker.weidget.GalleryImageView;

/**
 * Loads photo-picker images with Glide. Disk caching is off, so each path is fetched again rather
 * than read from the disk cache.
 */
public class GlideImageLoader implements ImageLoader {
    private static final String TAG = "GlideImageLoader";


    @Override
    public void displayImage(Context context, String path, GalleryImageView imageView, boolean isGif) {
        // GIF requests take one extra call before the chain they share with still images.
        c_2 request = g_2.b(context)
                .a(path);
        (isGif ? request.a() : request).c()
                .a(context.getResources().getDrawable(R.drawable.lingji_default_icon))
                .a(DiskCacheStrategy.NONE).a(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
