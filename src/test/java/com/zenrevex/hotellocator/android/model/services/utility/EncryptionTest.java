package com.zenrevex.hotellocator.android.model.services.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * Encryption must be AES/ECB/PKCS5Padding keyed by the first 16 bytes of SHA-256 of the token,
 * in plain Base64: a decryptor built from that description reverses it.
 */
public class EncryptionTest {

	static String decrypt(String base64, String token) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	@Test
	public void roundTripsWithTheHandshakeToken() throws Exception {
		String encrypted = Encryption.encrypt("A1234567", "handshake-token");
		assertEquals("A1234567", decrypt(encrypted, "handshake-token"));
		// one AES block, no line breaks
		assertEquals(24, encrypted.length());
		assertNotEquals(encrypted, Encryption.encrypt("A1234567", "other-token"));
	}

	@Test
	public void anotherTokenDoesNotDecrypt() {
		String encrypted = Encryption.encrypt("A1234567", "handshake-token");
		try {
			assertNotEquals("A1234567", decrypt(encrypted, "other-token"));
		} catch (Exception badPadding) {
			// the usual outcome with a wrong key
		}
	}
}
