/*
 * Adapts Glide to the photo picker's image-loader interface. Each display call builds a new Glide
 * request for the path and loads it straight into the gallery view.
 */
package oms.mmc.DaShi.util;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import oms.mmc.DaShi.R;

import rain.coder.photopicker.loader.ImageLoader;
import rain.coder.photopicker.weidget.GalleryImageView;

public class GlideImageLoader implements ImageLoader {
    private static final String TAG = "GlideImageLoader";


    @Override
    public void displayImage(Context context, String path, GalleryImageView imageView, boolean isGif) {
        // GIF paths are decoded as animated GIFs. Either way the request skips the fade-in, shows
        // the default icon while loading and writes nothing to the disk cache, so each display
        // reloads from the path.
        DrawableTypeRequest<String> request = Glide.with(context)
                .load(path);
        (isGif ? request.asGif() : request).dontAnimate()
                .placeholder(context.getResources().getDrawable(R.drawable.lingji_default_icon))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
