/*
 * ListView that, while expanded is true, measures to the height of all its rows so it can sit
 * inside a ScrollView without scrolling on its own.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {

    public boolean expanded=true;
    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewForScrollView(Context context) {
        this(context,null);
    }

    /**
       * 设置不滚动
       */
    //重写该方法，达到使ListView适应ScrollView的效果
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry. With AT_MOST,
            // every row is laid out. Changing expanded only takes effect at the next measure pass.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
