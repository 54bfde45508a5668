/*
 * Stand-in: Highlight library (zhy.com.highlight, not served): puts the guide view below the highlighted view.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

public class OnBottomPosCallback extends OnBaseCallback {
    public OnBottomPosCallback() {
    }

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void place(RectF rect, FrameLayout.LayoutParams params) {
        params.leftMargin = (int) rect.left;
        params.topMargin = (int) (rect.bottom + offset);
    }
}
