package mmc.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's one picture loader: shows a picture in a view or hands its bitmap to a callback,
 * through the loader set at start (Glide).
 */
public class ImageDownloader {

    /**
     * volatile is needed for the double-checked lock below, so no thread can see a partly built
     * instance.
     */
    private static volatile ImageDownloader instance;

    private GlideImageLoader imageLoader = new GlideImageLoader();

    public static ImageDownloader getInstance() {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the loader for every later call on the shared instance. It must not be null, or
     * both load methods throw.
     */
    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Shows the picture at url in the view; defaultRes (0: none) stands in while it loads or when it fails. */
    public void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        imageLoader.displayImage(context, url, imageView, defaultRes);
    }

    /**
     * The callback may be null; see GlideImageLoader.loadBitmap.
     */
    public void loadBitmap(Context context, String url, ImageLoadCallback callback) {
        imageLoader.loadBitmap(context, url, callback);
    }
}
