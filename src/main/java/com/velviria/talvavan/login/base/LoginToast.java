/*
 * A lazy singleton that reuses one Toast, updating its text before each show, so a new message
 * replaces the current one instead of stacking up.
 */
package com.velviria.talvavan.login.base;

import android.content.Context;
import android.widget.Toast;

public class LoginToast {
    private static volatile LoginToast INSTANCE;
    private Toast toast;

    private LoginToast() {
    }

    public static LoginToast getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginToast.class) {
                INSTANCE = new LoginToast();
            }
        }
        return INSTANCE;
    }


    public void show(Context context, String text) {

        // The Toast is built once with the first caller's context and length. Later calls,
        // showLong included, change only the text, so the length stays whatever the first call
        // set.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    public void show(Context context, int text) {

        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }


    public void showLong(Context context, int text) {
        // If show already created the Toast, this call keeps the short length.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        }
        toast.setText(text);
        toast.show();
    }


}
