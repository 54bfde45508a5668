package oms.mmc.encode;

import android.util.Base64;

/**
 * Encodes binary values (signatures) as text for the servers: Base64 without line breaks.
 */
public class EncodeUtils {

    /**
     * NO_WRAP leaves out line breaks, so the whole value fits in one field.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
