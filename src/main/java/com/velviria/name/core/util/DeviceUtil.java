/*
 * Reads the device manufacturer from Build and the install channel from StatsAgent, through static
 * helpers that keep no state.
 */
package com.velviria.name.core.util;

import android.content.Context;
import android.os.Build;

import oms.mmc.analytics.StatsAgent;

/**
 * Facts about the device and the install.
 */
public class DeviceUtil {

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getChannel(Context context) {
        return StatsAgent.getChannel(context);
    }
}
