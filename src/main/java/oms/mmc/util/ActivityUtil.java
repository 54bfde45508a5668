package oms.mmc.util;

import android.app.Activity;

/**
 * Per-activity set-up hook called when the home screen starts; it needs no set-up in this app.
 */
public class ActivityUtil {

    /**
     * Does nothing, so it is harmless to call at any point.
     */
    public static void init(Activity activity) {
    }
}
