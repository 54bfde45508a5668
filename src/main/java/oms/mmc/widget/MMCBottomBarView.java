package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the bottom of the base layout; screens fill it in onBottomBarReady.
 */
public class MMCBottomBarView extends LinearLayout {

    public MMCBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
