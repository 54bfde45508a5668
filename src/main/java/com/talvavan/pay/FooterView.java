/*
 * Footer row that inflates a layout of four child groups and shows at most one of them, chosen by
 * an integer state.
 */
package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FooterView extends RelativeLayout {
    private ViewGroup loadWaitView;
    private ViewGroup loadingView;
    private ViewGroup loadFailView;
    private ViewGroup loadEndView;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the parent attaches the children, so the findViewById calls below
        // can locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_footer_view, this);
        loadWaitView = (ViewGroup) findViewById(R.id.load_more_load_wait_view);
        loadingView = (ViewGroup) findViewById(R.id.load_more_loading_view);
        loadFailView = (ViewGroup) findViewById(R.id.load_more_load_fail_view);
        loadEndView = (ViewGroup) findViewById(R.id.load_more_load_end_view);
    }

    /**
     * Each call makes the footer visible. The values 5, 1, 2 and 3 each show one child; any other
     * value hides all four children while the footer itself stays shown.
     */
    public void setState(int state) {
        setVisibility(View.VISIBLE);
        loadWaitView.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadFailView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        loadEndView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }
}
