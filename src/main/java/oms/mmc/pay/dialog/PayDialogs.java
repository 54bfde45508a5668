/*
 * Manages the payment screen's dialogs and toasts for one activity: a reusable retry dialog, a
 * progress dialog created per call, a READ_PHONE_STATE permission rationale, and a retry prompt
 * whose cancel button finishes the activity. The retry dialog and the retry prompt are built on
 * first use and reused afterwards, so their content, and the callback given to the first
 * showRetryPrompt call, stay fixed for this instance. Every click handler records the click
 * through the tracking call before it acts.
 */
package oms.mmc.pay.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.R;
import oms.mmc.pay.PayFragment;

public class PayDialogs {

    private Activity activity;

    /**
     * Created lazily by showRetryDialog and kept for reuse; null until the first call.
     */
    protected Dialog retryDialog;

    private AlertDialog retryAlertDialog;

    public PayDialogs(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示重试对话框
     */
    public void showRetryDialog() {
        // Built only once; later calls just show the same dialog again.
        if (retryDialog == null) {
            retryDialog = new Dialog(activity, R.style.COM_MMCPay_Fail_Dialog_Style);
            retryDialog.setContentView(R.layout.com_velviria_pay_fail_dialog);
            Button retryButton = (Button) retryDialog.findViewById(R.id.com_velviria_pay_button_retry);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    dismissRetryDialog();
                }
            });
        }

        // The isShowing check stops a repeated call from showing a dialog that is already visible.
        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    /**
     * 关闭重试对话框
     */
    public void showPaySuccess() {
        // Shows only a short success toast; it does not touch the retry dialog.
        Toast.makeText(activity, R.string.com_velviria_pay_success, Toast.LENGTH_SHORT).show();
    }

    public void dismissRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
    }

    /**
     * Creates a new dialog on every call, so the caller must keep the returned instance and later
     * pass it to dismissProgressDialog. It is cancelable, so the user can back out of it.
     */
    public ProgressDialog showProgressDialog(int msg) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setCancelable(true);
        progress.setMessage(activity.getString(msg));
        if (!progress.isShowing()) {
            progress.show();
        }
        return progress;
    }

    public void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Declining only closes the dialog. Accepting requests READ_PHONE_STATE with
     * PayFragment.PERMISSION_REQUEST_CODE, so the outcome reaches the activity's permission-result
     * callback under that code.
     */
    public void showPermissionRationale() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.com_velviria_pay_tips);
        builder.setMessage(R.string.com_velviria_pay_persmission_read_phone_state);
        builder.setNegativeButton(R.string.com_velviria_pay_persmission_din, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataPicker.trackDialogClick(dialog, which);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.com_velviria_pay_persmission_acc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataPicker.trackDialogClick(dialog, which);
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                        PayFragment.PERMISSION_REQUEST_CODE);
            }
        });
        builder.create().show();
    }

    /**
     * The dialog is built once, so the callback captured on the first call is the one every later
     * confirm click uses, even if a different callback is passed later.
     */
    public void showRetryPrompt(final RetryCallback callback) {
        if (retryAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.com_velviria_pay_retry_message);
            builder.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataPicker.trackDialogClick(dialog, which);
                    // Confirm does not close the dialog itself; AlertDialog buttons close it on
                    // click.
                    if (callback != null) {
                        callback.onRetry();
                    }
                }
            });
            builder.setNegativeButton(R.string.com_velviria_pay_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataPicker.trackDialogClick(dialog, which);
                    if (retryAlertDialog != null && retryAlertDialog.isShowing()) {
                        retryAlertDialog.dismiss();
                    }
                    // Cancel closes the prompt and then ends the activity unless it is already
                    // finishing.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
            retryAlertDialog = builder.create();
        }
        retryAlertDialog.show();
    }

    public interface RetryCallback {
        void onRetry();
    }
}
