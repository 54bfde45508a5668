package oms.mmc.pay;

import oms.mmc.crypto.Hashes;

/**
 * Pay-package entry to Hashes.hash; both return the same text.
 */
public class Md5Util {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        return Hashes.hash(text);
    }
}
