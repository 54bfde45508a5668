/*
 * Loading dialog that shows a fixed layout and stays up until the caller dismisses it, because it
 * cannot be cancelled.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public class PayLoadingDialog extends BaseTransparentDialog {
    public PayLoadingDialog(Activity context) {
        super(context);

        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.pay_dialog_loading, null);
        setContentView(v);
        setCancelable(false);
    }
}
