package mmc.image;

import android.graphics.Bitmap;

/**
 * Hears whether a picture asked of the ImageDownloader came or failed.
 */
public interface ImageLoadCallback {

    /**
     * Receives the decoded bitmap.
     */
    void onSuccess(Bitmap bitmap);

    /**
     * No cause is passed on.
     */
    void onFail();
}
