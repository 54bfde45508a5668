/*
 * Shows a full-width translucent confirm dialog with a tips message and two buttons. Because it is
 * not cancelable, it closes only through those buttons; each button logs the click, dismisses the
 * dialog and then calls onCancel or onConfirm on the listener, if one was given.
 */
package com.velviria.name.core.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.R;

public class TipsDialog extends BaseTranslucentDialog {

    public TipsDialog(Context context, final ConfirmListener listener) {
        super(context);
        setContentView(R.layout.name_layout_dialog_tips_confirm);
        applyFullWidthLayout();
        // With cancelable off, the back key and taps outside do not close the dialog, so the
        // listener always hears one of its two callbacks.
        setCancelable(false);
        bindButtons(listener);
    }

    /**
     * Replaces the layout's default tips text; it can be called at any time after construction.
     */
    public void setTipsText(String text) {
        ((TextView) findViewById(R.id.naming_tv_tips)).setText(text);
    }

    public TipsDialog(Context context, final ConfirmListener listener, int textId) {
        super(context);
        setContentView(R.layout.name_layout_dialog_tips_confirm);
        applyFullWidthLayout();
        bindButtons(listener);
        ((TextView) findViewById(R.id.naming_tv_tips)).setText(context.getText(textId));
        setCancelable(false);
    }

    private void bindButtons(final ConfirmListener listener) {
        findViewById(R.id.naming_jm_pingjia_canncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        findViewById(R.id.naming_jm_pingjia_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                // The listener is called after dismiss, so it can safely open another dialog.
                if (listener != null) listener.onConfirm();
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
