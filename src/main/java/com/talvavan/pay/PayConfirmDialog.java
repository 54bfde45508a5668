/*
 * Confirmation dialog built on BaseTransparentDialog with a message, a confirm button, a cancel
 * button and a close icon. The close icon dismisses the dialog itself; the confirm and cancel
 * buttons do nothing until callers attach listeners through the setters. The window is sized
 * relative to the screen once, during construction.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

public class PayConfirmDialog extends BaseTransparentDialog implements View.OnClickListener {

    private ImageView closeView;
    private TextView contentView;
    private TextView sureView, cancelView;

    public PayConfirmDialog(Activity context) {
        super(context);
        initView();
    }

    public void setContentText(int id) {
        contentView.setText(id);
    }

    /**
     * The dialog is not dismissed for the caller here, so a listener that should close it must
     * call dismiss itself.
     */
    public void setSureClickListener(View.OnClickListener sureClickListener) {
        sureView.setOnClickListener(sureClickListener);
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        cancelView.setOnClickListener(cancelClickListener);
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.pay_dialog_sure_false, null);
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        sureView = (TextView) v.findViewById(R.id.tv_sure);
        cancelView = (TextView) v.findViewById(R.id.tv_cancel);
        contentView = (TextView) v.findViewById(R.id.tv_content);
        contentView.setTextIsSelectable(true);

        setContentView(v);
        // Because the dialog cannot be cancelled, back presses and outside touches leave it open,
        // and only the close icon or a caller's listener can close it.
        setCancelable(false);
        adjustSize();
    }

    private void adjustSize() {
        Window window = this.getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window takes 75% of the display width and 25% of its height, so a 1080×1920 display
        // gives 810×480.
        params.width = (int) (size.x * 0.75f);
        params.height = (int) (size.y * 0.25f);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        if (v == closeView) {
            dismiss();
        }
    }
}
