/*
 * Checks that signed purchase data was signed by the holder of a given RSA public key.
 * verifyPurchase rejects empty inputs, then parsePublicKey turns the Base64 X.509 key into a
 * PublicKey, and verifySignature checks the Base64 signature with SHA1withRSA over the data's
 * bytes. Signature problems come back as false, while a malformed key surfaces as an exception
 * from parsePublicKey.
 */
package oms.mmc.pay.gmpay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import oms.mmc.util.Logger;

public class PurchaseVerifier {

	private static final String LOG_TAG = "g";


	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// All three inputs must be non-empty; null or empty in any of them returns false before
		// any decoding.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
			Logger.e(LOG_TAG, "Purchase verification failed: missing data.");
			return false;
		}
		// A key that is not a valid X.509 RSA key throws IllegalArgumentException here rather than
		// returning false, so callers of verifyPurchase see that exception.
		PublicKey key = parsePublicKey(base64PublicKey);
		return verifySignature(key, signedData, signature);
	}

	public static PublicKey parsePublicKey(String base64PublicKey) {
		try {
			// Base64.decode throws IllegalArgumentException on bad Base64, which is not caught in
			// this method and so also reaches the caller.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			Logger.e(LOG_TAG, "Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
	}

	public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
		Signature sig;
		byte[] signatureBytes;
		try {
			signatureBytes = Base64.decode(signature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Logger.e(LOG_TAG, "Base64 decoding failed.");
			return false;
		}
		try {
			sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			// getBytes uses the platform default charset, so signedData must be the exact text
			// whose bytes were signed.
			sig.update(signedData.getBytes());
			if (!sig.verify(signatureBytes)) {
				Logger.e(LOG_TAG, "Signature verification failed.");
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			Logger.e(LOG_TAG, "NoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			Logger.e(LOG_TAG, "Invalid key specification.");
		} catch (SignatureException e) {
			Logger.e(LOG_TAG, "Signature exception.");
		}
		// Each of the three caught exceptions is logged and then falls through to false.
		return false;
	}

}
