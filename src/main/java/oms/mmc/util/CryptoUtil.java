package oms.mmc.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The codec of protected configuration values (the pay modes, when the app's encrypt flag is set):
 * the value is the Base64 of its UTF-8 text.
 */
public class CryptoUtil {

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
