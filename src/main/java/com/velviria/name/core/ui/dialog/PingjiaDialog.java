/*
 * Shows a full-width translucent dialog with a cancel button and a commit button. Each button logs
 * the click through DataPicker, dismisses the dialog and then reports the choice to the listener,
 * if one was given.
 */
package com.velviria.name.core.ui.dialog;

import android.content.Context;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.R;

public class PingjiaDialog extends BaseTranslucentDialog {

    /**
     * The layout must be set before applyFullWidthLayout and bindButtons run, because both work on
     * views from name_dialog_pingjia.
     */
    public PingjiaDialog(Context context, final PingjiaListener listener) {
        super(context);
        setContentView(R.layout.name_dialog_pingjia);
        applyFullWidthLayout();
        bindButtons(listener);
    }

    private void bindButtons(final PingjiaListener listener) {
        findViewById(R.id.naming_jm_pingjia_canncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                // A null listener is allowed; the dialog still closes, so a caller that only needs
                // the dialog dismissed can pass null.
                if (listener != null) listener.onCancel();
            }
        });
        findViewById(R.id.naming_jm_pingjia_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                if (listener != null) listener.onCommit();
            }
        });
    }

    public interface PingjiaListener {
        void onCancel();

        void onCommit();
    }

}
