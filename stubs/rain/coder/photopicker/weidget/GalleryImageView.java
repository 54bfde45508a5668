/*
 * Stand-in: rain.coder photopicker's gallery image view (the library is not served): a plain ImageView.
 */
package rain.coder.photopicker.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {
    public GalleryImageView(Context context) {
        super(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
