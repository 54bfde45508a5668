/*
 * Builds a translucent dialog styled with name_animation_dialog_style. The public constructor
 * passes that theme to the private one, which applies a full-width layout before onCreate runs.
 */
package com.velviria.name.main.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.velviria.name.core.ui.dialog.BaseTranslucentDialog;
import com.velviria.name.main.R;

public class AnimationDialog extends BaseTranslucentDialog {

    public AnimationDialog(Context context) {
        this(context, R.style.name_animation_dialog_style);
    }
    private AnimationDialog(Context context, int themeResId) {
        super(context, themeResId);
        applyFullWidthLayout();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

    }
}
