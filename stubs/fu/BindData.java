/*
 * Stand-in: the Fuyun ("fu") data-binding library (the maker's cross-promotion SDK, not served): the data bound
 * for this install (its package and device id).
 */
package fu;

import android.content.Context;

import oms.mmc.util.DeviceUtils;

public class BindData {
    final String packageName;
    final String deviceId;

    private BindData(String packageName, String deviceId) {
        this.packageName = packageName;
        this.deviceId = deviceId;
    }

    public static BindData create(Context context) {
        return new BindData(context.getPackageName(), DeviceUtils.getDeviceId(context));
    }
}
