/*
 * Reserves one pixel to the right of and below every child, then paints lines of the divider color
 * into that gap in onDraw, so each cell gets a right and a bottom border.
 */
package com.velviria.name.core.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel line to the right of and below each cell of a grid.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public ListDividerDecoration(Context context) {
        paint.setColor(context.getResources().getColor(com.velviria.name.core.R.color.name_divider_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // These insets make the one-pixel space that onDraw paints into; without them the lines
        // would lie under the children's own area.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Both rectangles reach one pixel past the child's bottom-right corner, so the right
            // and bottom lines meet there without a gap.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom() + 1, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, paint);
        }
    }
}
