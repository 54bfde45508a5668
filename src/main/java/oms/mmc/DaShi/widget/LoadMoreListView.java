/*
 * ListView that asks for more data when scrolling stops or flings with the last row visible. A
 * footer with a status text is added at construction and kept hidden by a negative top padding
 * equal to its own height; it is revealed while loading. The loading flag blocks repeated requests
 * until resetLoading is called, and setLoadingOver prevents them altogether.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import oms.mmc.DaShi.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;
    private View footerView = null;
    private int footerHeight;
    private TextView footerText;
    private LoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadingOver = false;

    public interface LoadMoreListener {
        public void onLoadMore();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnScrollListener(this);
        addFooter();
    }

    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;

        setOnScrollListener(this);
        addFooter();
    }

    public void addFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.lingji_load_more_listview, null);
            footerText = (Button) footerView.findViewById(R.id.tv_text);
        }

        addFooterView(footerView);

        // measure(0, 0) uses unspecified specs, so the footer reports its natural height before
        // layout. That height, negated as top padding, pushes the footer out of sight.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();

        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        return;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == OnScrollListener.SCROLL_STATE_FLING) {

            // getCount includes the footer, so this fires when the footer row itself is the last
            // visible position.
            if (getLastVisiblePosition() == getCount() - 1 && !loading && !loadingOver) {
                footerView.setPadding(0, 0, 0, 0);
                footerText.setText("正在加载...");

                // Scrolls so that the now-expanded footer is brought into view.
                setSelection(getCount() - 1);

                //要求回调
                loading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
        return;
    }

    public void setLoadingMore(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void resetLoading() {
        // Does nothing unless a load is in progress. It should be called when a load finishes, so
        // that the next scroll to the end can trigger another one.
        if (loading) {
            footerView.setPadding(0, -footerHeight, 0, 0);
            loading = false;
        }

    }

    /**
     * Hides the footer whatever the value. Passing false allows loading again, but the loading
     * flag itself is left unchanged.
     */
    public void setLoadingOver(boolean loadingOver) {
        this.loadingOver = loadingOver;
        footerView.setPadding(0, -footerHeight, 0, 0);
    }
}
