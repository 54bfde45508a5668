/*
 * Stand-in: the Fuyun ("fu") data-binding library (not served): bind records the install's data on this device;
 * nothing is sent anywhere.
 */
package fu;

import android.content.Context;

public class BindManager {
    static final String PREFS = "fu_bind";
    private static final BindManager INSTANCE = new BindManager();

    public static BindManager getInstance() {
        return INSTANCE;
    }

    public void bind(Context context, BindData data) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("package", data.packageName).putString("device_id", data.deviceId).apply();
    }
}
