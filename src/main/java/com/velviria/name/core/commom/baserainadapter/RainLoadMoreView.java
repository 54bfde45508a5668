/*
 * A centered, full-width TextView with two states. showLoading clears the failed flag and shows
 * the loading text; showLoadFailed sets the flag and shows the retry text. The flag decides
 * whether a tap asks the listener to retry.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The load-more row of BaseRainAdapter: shows that the next page is loading, or that it failed and a tap retries it.
 */
public class RainLoadMoreView extends TextView {
    private LoadMoreStateListener listener;
    private boolean failed;

    public RainLoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp converted with truncation; for example, density 2.75 gives 33 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to loading before calling the listener makes any further tap a no-op
                // until showLoadFailed runs again.
                if (failed && listener != null) {
                    showLoading();
                    listener.onLoadMoreRetry();
                }
            }
        });
        // A new row starts in the loading state.
        showLoading();
    }

    public void setAdapterLoadMoreClickListener(LoadMoreStateListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        failed = false;
        setText("正在加载…");
    }

    public void showLoadFailed() {
        failed = true;
        setText("加载失败，点击重试");
    }
}
