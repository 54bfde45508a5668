/*
 * Base dialog for the payment screens: it drops the title bar, gives the window a transparent
 * background and centres it at content height, so subclasses only need to supply their content
 * view.
 */
package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class BaseTransparentDialog extends Dialog {

    protected Context context;
    protected WindowManager.LayoutParams layoutParams;

    public BaseTransparentDialog(Context context) {
        super(context);
        initDialog(context);
    }

    private void initDialog(Context context) {
        // This runs inside the constructor, so it comes before any setContentView call a subclass
        // makes, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.pay_transparent_bg);
        this.context = context;
        layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1;
        getWindow().setAttributes(layoutParams);
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }

}
