/*
 * Produces a device id that stays the same across calls. getDeviceId tries, in order, the value in
 * default preferences, the single file name in the external device-id folder, ANDROID_ID, an id
 * built from Build fields, and finally a random UUID, skipping any empty or zero-padded value.
 * Whatever it settles on is written back to both stores.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

import oms.mmc.pay.Md5Util;

public class DeviceUtils {
    public static boolean isInvalidId(String id) {
        // An id counts as invalid when it is empty, or when it both starts and ends with five
        // zeros.
        return TextUtils.isEmpty(id) || (id.startsWith("00000") && id.endsWith("00000"));
    }

    public static String generateId() {
        String m_szDevIDShort = "25";
        // After "25" come 13 digits, one per Build field, each being that field's length mod 10; a
        // 7-letter BRAND adds 7.
        m_szDevIDShort += Build.BOARD.length() % 10;
        m_szDevIDShort += Build.BRAND.length() % 10;
        m_szDevIDShort += Build.CPU_ABI.length() % 10;
        m_szDevIDShort += Build.DEVICE.length() % 10;
        m_szDevIDShort += Build.DISPLAY.length() % 10;
        m_szDevIDShort += Build.HOST.length() % 10;
        m_szDevIDShort += Build.ID.length() % 10;
        m_szDevIDShort += Build.MANUFACTURER.length() % 10;
        m_szDevIDShort += Build.MODEL.length() % 10;
        m_szDevIDShort += Build.PRODUCT.length() % 10;
        m_szDevIDShort += Build.TAGS.length() % 10;
        m_szDevIDShort += Build.TYPE.length() % 10;
        m_szDevIDShort += Build.USER.length() % 10;
        String serial = "serial_mmc";
        try {
            Field field = Build.class.getField("SERIAL");
            // SERIAL is read by reflection; on any failure the text "serial_mmc" is kept.
            serial = field.get(null).toString();
        } catch (Exception e) {
        }
        // The two hash codes become the high and low 64 bits of a UUID, whose text goes through
        // Md5Util.md5, so equal Build values give equal ids.
        return Md5Util.md5(new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString());
    }

    @Deprecated
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    public static String getDeviceId(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String id = shared.getString("device_id", null);
        if (isInvalidId(id)) {
            id = readStoredId();
            if (isInvalidId(id)) {
                // androidId holder
                String androidId = null;
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception ex) {
                }
                if (isInvalidId(androidId)) {
                    id = generateId();
                } else {
                    id = androidId;
                }
                // 把 UUID 作为后期备用
                if (isInvalidId(id)) {
                    id = UUID.randomUUID().toString();
                }
            }
        }
        // This runs on every call, so both stores are rewritten even when the preference already
        // held a valid id.
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("device_id", id).apply();
        saveStoredId(id);
        return id;
    }

    public static String readStoredId() {
        try {
            File file = new File(StoragePaths.deviceIdDir);
            if (file.exists()) {
                File[] files = file.listFiles();
                // The folder must hold exactly one file whose name is the id; more than one gives
                // null, and an empty folder throws inside the try and also gives null.
                if (files.length > 1) {
                    return null;
                }
                return files[0].getName();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean saveStoredId(String id) {
        try {
            File file = new File(StoragePaths.deviceIdDir);
            boolean mkdirs = false;
            if (file.exists()) {
                File[] files = file.listFiles();
                mkdirs = true;
                for (File f : files) {
                    // Existing files are deleted first so that readStoredId finds only one; if a
                    // delete fails, no file is created and false is returned. An existing empty
                    // folder counts as ready.
                    mkdirs = f.delete();
                    if (!mkdirs) {
                        break;
                    }
                }
            } else {
                mkdirs = file.mkdirs();
            }
            if (mkdirs) {
                File idfile = new File(file, id);
                return idfile.createNewFile();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
