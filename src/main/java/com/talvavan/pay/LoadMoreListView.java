/*
 * ListView that asks a load-more listener for more data when scrolling nears the end or when its
 * footer is tapped. It installs its own scroll listener on the base class and forwards every event
 * to the one given through setScrollListener. Calling setOnScrollListener on this view would
 * replace that internal listener. The fields loading, loadDone and hasMore gate whether startLoad
 * reaches the listener.
 */
package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velviria.lamandys.liba_datapick.DataPicker;

public class LoadMoreListView extends ListView {
    private FooterView footerView;
    private AbsListView.OnScrollListener scrollListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    private boolean loadDone = false;
    private boolean hasMore = true;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            // Starts at -1, so onScroll calls made before any scroll-state change never trigger a
            // load.
            int lastState = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                lastState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // Fires once the last visible position reaches the second-to-last item. For
                // example, first 10 + visible 8 = 18, which is at least 19 − 1.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    // Only a touch scroll or fling counts, so onScroll calls made while idle do
                    // not start a load.
                    if (lastState == SCROLL_STATE_TOUCH_SCROLL || lastState == SCROLL_STATE_FLING) {
                        tryLoadMore();
                    }
                }
            }
        });
    }

    public void setLoadMoreView(FooterView moreView) {
        this.footerView = moreView;
        // A tap goes straight to startLoad, skipping the loadDone check in tryLoadMore.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                startLoad();
            }
        });
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void tryLoadMore() {
        if (loadDone) {
            return;
        }

        startLoad();
    }

    private void startLoad() {
        // Prevents repeat onLoadMore calls while loading is true or after hasMore becomes false.
        if (loading || !hasMore) {
            return;
        }

        loading = true;
        if (footerView != null) {
            // State 1 shows the footer's loading child.
            footerView.setState(1);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
