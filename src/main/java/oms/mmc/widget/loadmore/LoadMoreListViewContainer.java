/*
 * Keeps a paging ListView supplied with rows. After inflation it finds the ListView child and
 * watches its scrolling, and when the last row comes into view tryLoadMore asks the
 * LoadMoreHandler for the next page. The loading flag blocks further requests until the caller
 * answers with loadMoreFinish, which also stores hasMore and sets the footer text. initFooter must
 * run after inflation because it adds the footer to that list, and until it runs every footer
 * update is skipped.
 */
package oms.mmc.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Holds a ListView and asks its LoadMoreHandler for the next page when the last row comes into
 * view; a footer row tells whether it is loading, done or empty.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private boolean showLoadingForFirstPage;
    /**
     * Starts true so that the first scroll to the end can load before any page has been reported.
     */
    private boolean hasMore = true;
    private boolean loading;
    /**
     * While this is true the loading text appears only if showLoadingForFirstPage is set;
     * loadMoreFinish clears it and setHasMore sets it again.
     */
    private boolean firstPage = true;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If more than one child is a ListView, the last one found is kept.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows and 12 visible from row 8, 8 + 12 = 20 >= 20, so a load is
                // tried; an empty list (total 0) never triggers one.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoadMore();
                }
            }
        });
    }

    /** Adds the footer row under the list. */
    public void initFooter() {
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, e.g. 24 px at density 2.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setVisibility(View.GONE);
        // Passing false makes the footer row unselectable.
        listView.addFooterView(footerView, null, false);
    }

    private void tryLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        // Set before the handler is called, so a scroll event raised during onLoadMore returns
        // early instead of asking a second time.
        loading = true;
        if (footerView != null && (!firstPage || showLoadingForFirstPage)) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText("加载中…");
        }
        loadMoreHandler.onLoadMore(this);
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        firstPage = true;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        firstPage = false;
        this.hasMore = hasMore;
        if (footerView != null) {
            if (emptyResult) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setText("暂无数据");
            } else if (!hasMore) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setText("没有更多了");
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }
}
