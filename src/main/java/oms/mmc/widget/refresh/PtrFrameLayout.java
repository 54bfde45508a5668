/*
 * Moves one content view down as the finger drags, with a text header added behind it as child 0.
 * dispatchTouchEvent takes over a downward drag only when the PtrHandler allows it and divides the
 * finger distance by resistance. On release past the threshold, or on crossing it when
 * pullToRefresh is set, it calls startRefresh; otherwise closeHeader slides the content back.
 * While refreshing is true every touch passes straight to the children until refreshComplete
 * clears it. Drags are handled only once inflation has found the content and setPtrHandler has
 * supplied a handler.
 */
package oms.mmc.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh frame: pulling its content down past the header height (times the refresh
 * ratio) and letting go starts a refresh; refreshComplete puts the content back.
 */
public class PtrFrameLayout extends FrameLayout {

    protected TextView headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    /**
     * The finger distance is divided by this, so a 170 px drag moves the content 100 px.
     */
    private float resistance = 1.7f;
    /**
     * Multiplied by the header's measured height to get the threshold; see refreshOffset.
     */
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToClose = 200;
    /**
     * Used by refreshComplete; durationToClose is used when a short pull is let go and for the
     * slide into the refreshing position.
     */
    private int durationToCloseHeader = 1000;
    /**
     * When true, the refresh starts as soon as the drag crosses the threshold, without waiting for
     * the finger to lift.
     */
    private boolean pullToRefresh;
    /**
     * When true, the content rests one header height down during a refresh; otherwise it slides
     * back to 0.
     */
    private boolean keepHeaderWhenRefresh;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setText("下拉刷新");
        headerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from the layout is the content; the header is added only after this
        // lookup, so it cannot be taken for index 0.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        // Inserted at index 0 so it is drawn beneath the content, which covers it until moved
        // down.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepHeader) {
        keepHeaderWhenRefresh = keepHeader;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private int refreshOffset() {
        // Example: a header height of 50 px and a ratio of 1.2 give a threshold of 60 px; before
        // layout the height is 0, so the threshold is 0.
        return (int) (headerView.getHeight() * ratioOfHeaderHeightToRefresh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without content or a handler, or while a refresh runs, events go to the children
        // unchanged.
        if (contentView == null || refreshing || ptrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive for a downward pull; an upward move gives a negative offset and falls
                // through to the children.
                float offset = (ev.getY() - downY) / resistance;
                // The handler is asked only until a drag has begun; after that the pull continues
                // even if the content could scroll.
                if (offset > 0 && (dragging || ptrHandler.checkCanDoRefresh(this, contentView, headerView))) {
                    if (!dragging) {
                        // The children have already received DOWN and perhaps MOVE events; a
                        // CANCEL copy ends their gesture so that, for example, a list does not
                        // treat it as a press.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    dragging = true;
                    headerView.setVisibility(View.VISIBLE);
                    contentView.setTranslationY(offset);
                    if (pullToRefresh && offset >= refreshOffset()) {
                        startRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Decided by how far the content actually moved, so the last MOVE's offset
                    // sets the outcome.
                    if (contentView.getTranslationY() >= refreshOffset()) {
                        startRefresh();
                    } else {
                        closeHeader(durationToClose);
                    }
                    // Consumed so the children do not get the UP of a gesture they were cancelled
                    // out of.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setVisibility(View.VISIBLE);
        headerView.setText("正在刷新…");
        if (contentView != null) {
            // The animation starts from wherever the drag left the content.
            contentView.animate().translationY(keepHeaderWhenRefresh ? headerView.getHeight() : 0).setDuration(durationToClose).start();
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void closeHeader(int duration) {
        headerView.setText("下拉刷新");
        if (contentView != null) {
            contentView.animate().translationY(0).setDuration(duration).start();
        }
        headerView.setVisibility(View.INVISIBLE);
    }

    /** Starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        // Ignored while a refresh runs, so onRefreshBegin is not called twice.
        if (!refreshing) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        // Cleared first so that touches reach the drag logic again.
        refreshing = false;
        closeHeader(durationToCloseHeader);
    }
}
