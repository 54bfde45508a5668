/*
 * Lets a horizontal drag slide a row's content left by up to 80 dp, showing a view that the row
 * lays out to its right. onInterceptTouchEvent records the down point and the row under it. It
 * takes over the gesture once the drag is mostly horizontal. onTouchEvent then scrolls that row
 * and, on release, snaps it fully open or shut. The open row is held in openRow so that
 * hideRightView or the next swipe can close it.
 */
package com.velviria.name.core.ui.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left on a horizontal swipe to show a view of getRightViewWidth() on their right.
 */
public class SwipeListView extends ListView {
    private final int rightViewWidth;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedRow;
    private View openRow;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is a fixed 80 dp converted to pixels; at density 2.0 it is 160.
        rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void hideRightView() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // getChildAt counts only the visible rows, so the adapter position is offset by the
            // first visible position.
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchedRow != null
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Takes over only after the horizontal move passes the touch slop and is larger than
            // the vertical move, so vertical drags still scroll the list.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        int dx = (int) (downX - ev.getX());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // dx is how far the finger moved left, clamped to between 0 and the width; with
                // width 160, a drag of 200 scrolls the row 160, and a rightward drag scrolls it 0.
                touchedRow.scrollTo(Math.max(0, Math.min(rightViewWidth, dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes any other open row first, so only the row just released can be left open.
                if (openRow != null && openRow != touchedRow) {
                    hideRightView();
                }
                // Releasing past half the width opens the row: with width 160, dx 81 opens it and
                // dx 80 shuts it.
                if (dx > rightViewWidth / 2) {
                    touchedRow.scrollTo(rightViewWidth, 0);
                    openRow = touchedRow;
                } else {
                    touchedRow.scrollTo(0, 0);
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
