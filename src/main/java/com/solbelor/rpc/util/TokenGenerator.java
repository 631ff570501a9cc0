/*
 * Derives a request token by hashing the secret and timestamp joined; the result is always a
 * 32-character lowercase hex string.
 */
package com.solbelor.rpc.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenGenerator {

	/**
	 * The hex MD5 of secret and timestamp joined.
	 */
	public static String generateToken(String secret, String timestamp) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((secret + timestamp).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x writes each signed byte as two hex digits, so -1 becomes "ff" and 5 becomes
				// "05"; 16 MD5 bytes give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
