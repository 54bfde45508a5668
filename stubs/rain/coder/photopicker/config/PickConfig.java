/*
 * Stand-in: rain.coder photopicker's configuration and launcher (the library is not served). start() opens the
 * replacement picker (PhotoPickActivity), which returns the chosen paths with request code 10001 in the extra
 * "extra_string_array_list", as the library does.
 */
package rain.coder.photopicker.config;

import android.app.Activity;
import android.content.Intent;

import rain.coder.photopicker.PhotoPickActivity;
import rain.coder.photopicker.loader.ImageLoader;

public class PickConfig {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;
    public static final int PICK_REQUEST_CODE = 10001;
    public static final String EXTRA_STRING_ARRAYLIST = "extra_string_array_list";

    public static class Builder {
        private final Activity activity;
        private ImageLoader imageLoader;
        private boolean showCamera;
        private boolean clipPhoto;
        private boolean showGif;
        private int maxPickSize = 1;
        private int pickMode = MODE_SINGLE;
        private int spanCount = 3;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder clipPhoto(boolean clipPhoto) {
            this.clipPhoto = clipPhoto;
            return this;
        }

        public Builder showGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public Builder maxPickSize(int maxPickSize) {
            this.maxPickSize = maxPickSize;
            return this;
        }

        public Builder pickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * showCamera and clipPhoto are stored but never put in the intent in this stub, unlike the
         * library, whose picker offers a camera and cropping.
         */
        public void start() {
            Intent intent = new Intent(activity, PhotoPickActivity.class);
            intent.putExtra("image_loader", imageLoader);
            intent.putExtra("show_gif", showGif);
            intent.putExtra("max_pick_size", pickMode == MODE_SINGLE ? 1 : maxPickSize);
            intent.putExtra("span_count", spanCount);
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
