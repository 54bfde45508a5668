/*
 * A pull-to-refresh layout around a ScrollView that can be pulled when scrolled to its top or
 * bottom; its own refresh listener ends each refresh at once, so the indicator animates straight
 * back.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ScrollView;

import oms.mmc.R;

/**
 * 滚动控件
 *
 */
public class PullToRefreshScrollView extends PullRefreshBase {

	private final OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Resets at once, so a release past the threshold shows the refreshing state only
			// while the scroll back runs.
			onRefreshComplete();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		final ScrollView scrollView = createScrollView(context, attrs);
		return scrollView;
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(refreshListener);
	}

	/*
	 * 实例化
	 */
	protected ScrollView createScrollView(Context context, AttributeSet attrs) {
		// Built from the same attributes as this layout and given the webview id.
		ScrollView webview = new ScrollView(context, attrs);
		webview.setId(R.id.webview);
		return webview;
	}

	// 是否滚动在动的顶部
	@Override
	public boolean isReadyForPullStart() {
		Log.d("text","mScrollView.getHeight()="+getHeight());
		return ((ScrollView)refreshableView).getScrollY() == 0;
	}

	//是否滚动动的底部
	@Override
	public boolean isReadyForPullEnd() {
		ScrollView scrollView = (ScrollView) refreshableView;
		View child = scrollView.getChildAt(0);
		// Content height is the first child's height; with no child the view's own height makes
		// the threshold 0.
		int contentHeight = child != null ? child.getHeight() : scrollView.getHeight();
		// True once the viewport bottom reaches the content end; e.g. content 1500 and viewport
		// 500 need scrollY of at least 1000.
		return scrollView.getScrollY() >= contentHeight - scrollView.getHeight();
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return null;
	}

}
