package com.velviria.name.core.ui.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows a value: touches do not move it.
 */
public class BanScrollSeekBar extends SeekBar {

    public BanScrollSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled, so the thumb never moves by hand. Only
        // code sets the value.
        return false;
    }
}
