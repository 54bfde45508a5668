/*
 * Extends ScrollView so that each scroll change goes to an optional scroll listener. It also goes
 * to an optional bottom listener when the visible bottom reaches the end of the first child. Both
 * listeners use the same callback type and receive the same four values.
 */
package com.velviria.name.core.ui.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll, and reports reaching its bottom.
 */
public class ObserveScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrolled(int x, int y, int oldx, int oldy);
    }

    private OnScrollListener scrollListener;
    private OnScrollListener bottomListener;

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setBottomListener(OnScrollListener listener) {
        this.bottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
        // At the bottom means the scroll offset plus the view height reaches the child height; for
        // example, t 600 + height 800 >= child 1400 fires. The bottom listener fires on every
        // scroll change made at the bottom, not just once.
        if (bottomListener != null && getChildCount() > 0) {
            View child = getChildAt(0);
            if (t + getHeight() >= child.getHeight()) {
                bottomListener.onScrolled(l, t, oldl, oldt);
            }
        }
    }
}
