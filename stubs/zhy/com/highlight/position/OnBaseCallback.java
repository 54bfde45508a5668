/*
 * Stand-in: placement of a guide view in hongyang's Highlight library (zhy.com.highlight), which is not served.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

public abstract class OnBaseCallback {
    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    /** Sets the margins of the guide view from the highlighted rectangle (in the mask's coordinates). */
    public abstract void place(RectF rect, FrameLayout.LayoutParams params);
}
