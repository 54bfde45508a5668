package com.velviria.name.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Short messages and the naming preferences.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static SharedPreferences getPreferences(Context context) {
        // These are the app-wide default preferences, shared with every other user of them.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The index of the earthly branch (子 = 0 ... 亥 = 11) of an hour of the day; 子 runs from 23:00 to 00:59.
     */
    public static int getDiZhiIndex(int hourOfDay) {
        // For example, 23 gives 24 / 2 % 12 = 0, 0 gives 0, 1 and 2 give 1, and 22 gives 11.
        return (hourOfDay + 1) / 2 % 12;
    }
}
