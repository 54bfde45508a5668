/*
 * Shows short toasts through one shared Toast, so a new message replaces the one on screen instead
 * of queueing behind it.
 */
package com.talvavan.pay;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String str) {
        // The Toast made on the first call, with that call's context, is kept and reused by every
        // later call, including the overload that takes a resource id.
        if (toast != null) {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToast(Context ctx, int id) {
        if (toast != null) {
            toast.setText(id);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(ctx, id, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
