package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that measures itself to the full height of its content, so it can be placed inside a ScrollView.
 */
public class ListViewForScrollerView extends ListView {


	public ListViewForScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollerView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// largest size a measure spec can hold
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Width is unchanged. An AT_MOST height this large lets the list measure every row, so it
		// takes its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
