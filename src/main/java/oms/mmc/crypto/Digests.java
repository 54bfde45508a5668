/*
 * Hashes bytes with MD5 and spells each of the 16 result bytes as two hex digits, high nibble
 * first.
 */
package oms.mmc.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests: the lower-case hex MD5 of some bytes.
 */
public class Digests {

    public static String digest(byte[] data) throws NoSuchAlgorithmException {
        byte[] md = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder(md.length * 2);
        for (byte b : md) {
            // Masking avoids sign extension: byte 0xA3 is -93, yet gives nibbles a and 3, so "a3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
