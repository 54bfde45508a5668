/*
 * Full-size overlay that shows one of three panels (loading, failure or empty) or hides itself. A
 * frame animation runs only while the loading panel is shown. applyState maps an integer state
 * onto these calls and sets a content container to the opposite visibility of the overlay. Child
 * views are looked up in initViews after each inflation. reloadLayout swaps in a second layout,
 * for which no animation lookup is done.
 */
package com.talvavan.pay;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 加载状态视图
 */
public class LoadStateView extends FrameLayout {
    private AnimationDrawable loadingAnimation;
    private ViewGroup loadingLayout;
    private ViewGroup failLayout;
    private ViewGroup emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * State 2 shows failure, 3 shows empty, 4 hides the overlay and reveals the container, and any
     * other value shows loading. The container is gone in every case except 4.
     */
    public static void applyState(View container, LoadStateView loadingView, int state, OnClickListener onFailClick) {
        switch (state) {
            default: {
                loadingView.showLoading();
                container.setVisibility(View.GONE);
                break;
            }
            case 2: {
                loadingView.setFail(onFailClick);
                container.setVisibility(View.GONE);
                break;
            }
            case 3: {
                loadingView.showEmpty();
                container.setVisibility(View.GONE);
                break;
            }
            case 4: {
                loadingView.hide();
                container.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come before initViews, which looks up the inflated children.
        inflate(context, R.layout.pay_loadstatus_view, this);
        initViews(false);
    }

    public void reloadLayout() {
        // Old children are removed first, so the lookups find only the second layout's views.
        removeAllViews();
        inflate(getContext(), R.layout.pay_loadstatus_view2, this);
        initViews(true);
    }

    public void setEmptyContent(int textResId, int imageResId) {
        emptyText.setText(textResId);
        emptyImage.setImageResource(imageResId);
    }

    private void initViews(boolean isLayout2) {
        // Opaque white background keeps the content underneath from showing through.
        setBackgroundColor(0xffffffff);

        loadingLayout = (ViewGroup) findViewById(R.id.pay_wait_loading_layout);
        if (!isLayout2) {
            ImageView animationIv = (ImageView) findViewById(R.id.pay_wait_loading_img);
            // The cast needs the image's background to be an AnimationDrawable; any other drawable
            // throws ClassCastException.
            loadingAnimation = (AnimationDrawable) animationIv.getBackground();
        }
        failLayout = (ViewGroup) findViewById(R.id.pay_wait_fail_layout);
        emptyLayout = (ViewGroup) findViewById(R.id.pay_wait_none_layout);
        emptyImage = (ImageView) findViewById(R.id.pay_wait_empty_img);
        emptyText = (TextView) findViewById(R.id.pay_wait_empty_text);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Starts the animation only if it exists and is not already running, so repeated calls
        // don't restart it.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
        failLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void setFail(OnClickListener failClick) {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        failLayout.setVisibility(View.VISIBLE);
        // Each call replaces the failure panel's click listener with the one given.
        failLayout.setOnClickListener(failClick);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showEmpty() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        failLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only this view's visibility changes. The next show call resets the panels.
        setVisibility(View.GONE);
    }
}
