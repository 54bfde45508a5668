/*
 * Shows a cancel and a refresh button over the translucent base theme. Cancel finishes the hosting
 * Activity when the context is one and closes the dialog. Refresh runs the caller's task and
 * closes the dialog.
 */
package com.velviria.name.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.R;

public class NetworkTipsDialog extends BaseTranslucentDialog {
    private Context context;

    public NetworkTipsDialog(Context context, Runnable refreshTask) {
        super(context);
        this.context = context;

        setContentView(R.layout.name_layout_dialog_network_tips);
        initCancelButton();
        initRefreshButton(refreshTask);
    }

    private void initCancelButton() {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Finishing comes before dismiss. With a non-Activity context, the button only
                // dismisses.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                dismiss();
            }
        });
    }

    private void initRefreshButton(final Runnable refreshTask) {
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // A null refreshTask is allowed, and the button then only closes the dialog.
                if (refreshTask != null) {
                    refreshTask.run();
                }
                dismiss();
            }
        });
    }
}
