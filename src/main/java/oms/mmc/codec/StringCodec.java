package oms.mmc.codec;

import android.util.Base64;

/**
 * Turns the Base64 text of the naming servers' encrypted answers back into bytes.
 */
public class StringCodec {

    public static byte[] decode(String text) {
        // Base64.DEFAULT skips line breaks, and malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
