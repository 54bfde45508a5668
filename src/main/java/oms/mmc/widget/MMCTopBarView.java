package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import oms.mmc.R;

/**
 * The title bar of the base layout: a back button, the title and a right button. A screen may
 * swap in its own layout with the same ids.
 */
public class MMCTopBarView extends FrameLayout {

    private TextView topTextView;
    private Button leftButton;
    private Button rightButton;

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(R.layout.oms_mmc_top_bar_view);
    }

    public void setLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        topTextView = (TextView) findViewById(R.id.oms_mmc_top_title);
        leftButton = (Button) findViewById(R.id.oms_mmc_top_left_button);
        rightButton = (Button) findViewById(R.id.oms_mmc_top_right_button);
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
