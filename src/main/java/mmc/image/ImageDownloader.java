package mmc.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's one picture loader: shows a picture in a view or hands its bitmap to a callback,
 * through the loader set at start (Glide).
 */
public class ImageDownloader {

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

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        imageLoader.displayImage(context, url, imageView, defaultRes);
    }

    public void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
        imageLoader.displayImage(context, url, imageView, defaultRes);
    }

    public void load(Context context, String url, ImageView imageView, int defaultRes) {
        imageLoader.displayImage(context, url, imageView, defaultRes);
    }

    public void loadUrlImage(Context context, String url, ImageView imageView, int defaultRes) {
        imageLoader.displayImage(context, url, imageView, defaultRes);
    }

    public void loadAvatar(Context context, String url, ImageView imageView, int defaultRes) {
        imageLoader.displayImage(context, url, imageView, defaultRes);
    }

    public void loadBitmap(Context context, String url, ImageLoadCallback callback) {
        imageLoader.loadBitmap(context, url, callback);
    }

    public void loadImage(Context context, String url, ImageLoadCallback callback) {
        imageLoader.loadBitmap(context, url, callback);
    }

    public void load(Context context, String url, ImageLoadCallback callback) {
        imageLoader.loadBitmap(context, url, callback);
    }
}
