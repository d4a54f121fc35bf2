/*
 * Turns a login value into Base64 ciphertext keyed by the handshake token, so the same token and
 * value always give the same output.
 */
package com.zenrevex.hotellocator.android.model.services.utility;

import com.sesc.services.customexceptions.CLCApplicationException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a value sent at login with the handshake token: AES/ECB/PKCS5Padding keyed by the
 * first 16 bytes of SHA-256 of the token (UTF-8), returned as Base64 without line breaks.
 */
public class Encryption {

	public static String encrypt(String plain, String key) throws CLCApplicationException {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// Only the first 16 bytes of the 32-byte digest are kept, which gives a 128-bit AES
			// key.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			// Every failure, including a null value or token, is reported as this one exception,
			// and the original cause is not attached.
			throw new CLCApplicationException("Unable to encrypt the login data", 103);
		}
	}
}
