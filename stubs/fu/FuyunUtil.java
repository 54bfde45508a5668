/*
 * Stand-in: the Fuyun ("fu") library (not served): the entry is available once this install's data is bound;
 * open has no Fuyun app to hand on to on this host and does nothing.
 */
package fu;

import android.app.Activity;
import android.content.Context;

public class FuyunUtil {
    public static boolean isAvailable(Context context) {
        return context.getSharedPreferences(BindManager.PREFS, Context.MODE_PRIVATE).contains("device_id");
    }

    public static void open(Activity activity) {
    }
}
