/*
 * A dialog with a message and confirm and cancel buttons; each button, and the close icon by
 * default, closes the dialog before calling the listener.
 */
package oms.mmc.DaShi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.DaShi.R;

/**
 * 确认框：一句提示，"确定"/"取消"；右上角关闭默认等同取消。
 */
public class ConfirmDialog extends Dialog {
    private final OnConfirmListener listener;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public ConfirmDialog(Context context, String message, OnConfirmListener confirmListener) {
        super(context);
        this.listener = confirmListener;
        setContentView(R.layout.dashi_dialog_confirm);
        ((TextView) findViewById(R.id.dashi_confirm_message_tv)).setText(message);
        findViewById(R.id.dashi_confirm_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                listener.onConfirm();
            }
        });
        // Cancel and the default close handler act alike: dismiss, then onCancel.
        findViewById(R.id.dashi_confirm_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                listener.onCancel();
            }
        });
        setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dismiss();
                listener.onCancel();
            }
        });
    }

    /**
     * Replaces the close icon's handler; a new handler also replaces the built-in dismiss and
     * onCancel, so it must do those itself if they are wanted.
     */
    public void setCloseClickListener(View.OnClickListener closeListener) {
        findViewById(R.id.iv_close).setOnClickListener(closeListener);
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
