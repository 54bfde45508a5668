package oms.mmc.version.update;

import java.io.File;

/**
 * Checks on downloaded update packages.
 */
public class ApkFileUtils {

    public static boolean isFileExists(String path) {
        return new File(path).isFile();
    }
}
