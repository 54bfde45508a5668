package oms.mmc.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language and area of the app's current locale.
 */
public class LocaleUtils {

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getArea(Context context) {
        return locale(context).getCountry();
    }
}
