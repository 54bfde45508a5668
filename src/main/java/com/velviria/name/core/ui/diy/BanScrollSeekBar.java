package com.velviria.name.core.ui.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows a value: touches do not move it.
 */
public class BanScrollSeekBar extends SeekBar {

    public BanScrollSeekBar(Context context) {
        super(context);
    }

    public BanScrollSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanScrollSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
