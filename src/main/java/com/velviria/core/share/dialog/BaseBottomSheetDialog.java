/*
 * Template for bottom sheet dialogs. onCreate inflates the subclass's layout and sets it as
 * content, then calls initViews before setupRecyclerView, so the list setup can use views found in
 * initViews.
 */
package com.velviria.core.share.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * 底部弹出框：子类给出布局，再绑定控件与列表
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(getLayoutResId(), null);
        setContentView(view);
        initViews(view);
        setupRecyclerView();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View view);

    protected abstract void setupRecyclerView();
}
