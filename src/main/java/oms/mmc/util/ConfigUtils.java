package oms.mmc.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's local configuration, assets/app.properties, read once and then kept.
 */
public class ConfigUtils {

    private static Properties properties;

    /** Reads the configuration (again); a missing file gives an empty one. */
    public static synchronized void load(Context context) {
        Properties loaded = new Properties();
        try {
            InputStream in = context.getAssets().open("app.properties");
            try {
                loaded.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.warn("ConfigUtils", "no assets/app.properties");
        }
        properties = loaded;
    }

    /** A value of the configuration, null when it has none; reads the configuration on first use. */
    public static synchronized String getValue(Context context, String key) {
        if (properties == null) {
            load(context);
        }
        return properties.getProperty(key);
    }
}
