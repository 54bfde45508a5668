package oms.mmc.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Hashes of text: the hex MD5 (Digests) of its UTF-8 bytes.
 */
public class Hashes {

    /**
     * Any failure inside Digests becomes an unchecked IllegalStateException, so callers need no
     * try block.
     */
    public static String hash(String text) {
        try {
            return Digests.digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
