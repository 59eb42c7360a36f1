package com.alriria.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Digests and signature checks: SHA-1, the DSA check of signed app control documents and the RSA
 * check of Market billing's signed purchase data.
 */
public class SecurityUtil {
	private static final String LOG_TAG = "SecurityUtil";

	public static byte[] sha1Digest(byte[] data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	/**
	 * SHA-1 of the UTF-8 text, as lower-case hex.
	 */
	public static String sha1HexDigest(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		StringBuilder hex = new StringBuilder();
		for (byte b : sha1Digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * A DSA public key from the hex text of its X.509 encoding; null when it is not one.
	 */
	public static PublicKey dsaLoadPublicKey(String hexX509) {
		try {
			return KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(Util.parseHexString(hexX509)));
		} catch (Exception e) {
			Log.e(LOG_TAG, "Invalid DSA public key", e);
			return null;
		}
	}

	public static boolean dsaVerifySignature(byte[] data, byte[] signature, PublicKey publicKey) {
		return verify("SHA1withDSA", publicKey, data, signature);
	}

	/**
	 * An RSA public key from the Base64 text of its X.509 encoding; null when it is not one.
	 */
	public static PublicKey getPublicKey(String base64X509) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64X509, Base64.DEFAULT)));
		} catch (Exception e) {
			Log.e(LOG_TAG, "Invalid RSA public key", e);
			return null;
		}
	}

	public static boolean verify(PublicKey publicKey, String signedData, String base64Signature) {
		try {
			return verify("SHA1withRSA", publicKey, signedData.getBytes("UTF-8"), Base64.decode(base64Signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(LOG_TAG, "Signature not verified", e);
			return false;
		}
	}

	private static boolean verify(String algorithm, PublicKey publicKey, byte[] data, byte[] signature) {
		if (publicKey == null || data == null || signature == null) {
			return false;
		}
		try {
			Signature verifier = Signature.getInstance(algorithm);
			verifier.initVerify(publicKey);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Signature not verified", e);
			return false;
		}
	}
}
