/*
 * Gives dialogs a translucent default theme and a helper that sets the window to full screen
 * width, centres it and applies the dialogWindowAnim animation.
 */
package com.velviria.name.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velviria.name.core.R;

public class BaseTranslucentDialog extends Dialog {
    public BaseTranslucentDialog(Context context) {
        this(context, R.style.OMSMMCTRANSLUCENTDialog);
    }

    public BaseTranslucentDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The width is read from the display metrics at call time. Only width, gravity and animation
     * change, so the height stays as the theme set it.
     */
    public void applyFullWidthLayout() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int H = dm.heightPixels;
        int width = dm.widthPixels;

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        attributes.gravity = Gravity.CENTER;
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(attributes);
    }
}
