/*
 * Decodes a response string with StringCodec, decrypts it with AES in CBC mode using the key and
 * IV strings as raw bytes, and returns trimmed text, or null after printing any failure.
 */
package com.velviria.name.core.repository.network;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.StringCodec;

/**
 * AES解密
 */
public class AesDecryptor {
    public static String aesDecrypt(String encrypted, String seed, String iv) {
        try {
            byte[] raw = StringCodec.decode(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] original = cipher.doFinal(raw);
            String originalString = new String(original);
            // With NoPadding the plaintext comes back in whole 16-byte blocks, so trim strips
            // trailing spaces or control bytes left in the last block.
            return originalString.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
