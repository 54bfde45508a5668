/*
 * Fixed folders under one directory on external storage, computed once when the interface loads;
 * logs and the stored device id live here.
 */
package oms.mmc.util;

import android.os.Environment;

import java.io.File;

public interface StoragePaths {
    String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Immortal";
    String shareDir = rootDir + File.separator + "share";

    String logDir = rootDir + File.separator + ".log";

    String deviceIdDir = rootDir + File.separator + "MmcDeviceId";
}
