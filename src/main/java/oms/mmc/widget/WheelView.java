package oms.mmc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.widget.wheel.AbstractWheelTextAdapter;

/**
 * A vertical wheel: shows the items around the current one and turns with a drag. Listeners hear
 * of each change of the current item and of the start and end of a drag.
 */
public class WheelView extends View {

    public interface ScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    public interface ChangeListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    private LinearLayout itemsLayout;
    private int itemHeight;
    private int scrollingOffset;
    private float lastTouchY;
    private boolean isScrolling;
    private final Paint centerPaint = new Paint();
    private final List<ChangeListener> changingListeners = new ArrayList<>();
    private final List<ScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemsLayout = null;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(0x22D84315);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an item; listeners hear only of a real change. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else {
                index = Math.min(Math.max(index, 0), count - 1);
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            itemsLayout = null;
            for (ChangeListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(ChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(ScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private LinearLayout buildItems() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
            int index = i;
            if (isCyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            View item = viewAdapter == null ? null
                    : (index >= 0 && index < count ? viewAdapter.getItem(index, null, layout) : viewAdapter.getEmptyItem(layout));
            if (item == null) {
                item = new View(getContext());
            }
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    private void layoutItems(int width) {
        if (itemsLayout == null) {
            itemsLayout = buildItems();
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        int children = itemsLayout.getChildCount();
        itemHeight = children > 0 ? itemsLayout.getMeasuredHeight() / children : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        layoutItems(width);
        int height = itemHeight * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutItems(getWidth());
        canvas.save();
        // One item above the visible ones is built; the current item sits in the middle.
        int top = getHeight() / 2 - itemHeight * (VISIBLE_ITEMS / 2 + 1) - itemHeight / 2 + scrollingOffset;
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The band marks the selected item in the middle.
        int center = getHeight() / 2;
        canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling) {
                    isScrolling = true;
                    for (ScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollBy((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest item.
                if (Math.abs(scrollingOffset) > itemHeight / 2) {
                    scrollBy(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
                }
                scrollingOffset = 0;
                invalidate();
                if (isScrolling) {
                    isScrolling = false;
                    for (ScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    /** Moves the wheel by a distance in pixels; a drag down shows earlier items. */
    private void scrollBy(int delta) {
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        if (steps != 0) {
            int count = viewAdapter.getItemsCount();
            int target = currentItem - steps;
            if (!isCyclic && (target < 0 || target >= count)) {
                target = Math.min(Math.max(target, 0), count - 1);
                steps = currentItem - target;
                scrollingOffset = 0;
            } else {
                scrollingOffset -= steps * itemHeight;
            }
            int offset = scrollingOffset;
            setCurrentItem(target);
            scrollingOffset = offset;
        }
        invalidate();
    }
}
