/*
 * Stand-in: rain.coder photopicker's image loader interface (the library is not served), as its callers use it.
 */
package rain.coder.photopicker.loader;

import android.content.Context;

import java.io.Serializable;

import rain.coder.photopicker.weidget.GalleryImageView;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, GalleryImageView imageView, boolean isGif);

    void clearMemoryCache();
}
