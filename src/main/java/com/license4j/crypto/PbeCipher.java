/*
 * Turns license texts into password-encrypted Base64 and back. cipher derives a PBEWithMD5AndDES
 * key from a password, the fixed salt and 1000 iterations. encryptWithKey encrypts the UTF-8 bytes
 * and wraps the Base64 into 64-character lines. decrypt drops comment lines and whitespace,
 * decodes, and decrypts always with the product password. So it reads back only text from encrypt,
 * or from encryptWithKey given that same password.
 */
package com.license4j.crypto;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption (PBEWithMD5AndDES) of license texts. The encrypted text is Base64, wrapped at
 * 64 characters; on decryption lines starting with "#" (the comment line of a license file) and all
 * whitespace are ignored.
 */
public final class PbeCipher {

	/**
	 * The password, salt and iteration count must be the same for encryption and decryption.
	 * Changing any of them makes already encrypted license texts unreadable.
	 */
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final String PRODUCT_PASSWORD = "License4J-Floating-License-Server-PBE";
	private static final byte[] SALT = { (byte) 0x4c, (byte) 0x34, (byte) 0x6a, (byte) 0xa9, (byte) 0x1f, (byte) 0xe2, (byte) 0x57, (byte) 0x83 };
	private static final int ITERATIONS = 1000;
	private static final int LINE_WIDTH = 64;

	private PbeCipher() {
	}

	/** Encrypts a text with the product password. */
	public static String encrypt(String text) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
		return encryptWithKey(text, PRODUCT_PASSWORD);
	}

	/** Encrypts a text with the given password. */
	public static String encryptWithKey(String text, String key) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		// For example, 100 Base64 characters become a 64-character line and a 36-character line,
		// each ending with '\n'.
		String encoded = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < encoded.length(); i += LINE_WIDTH) {
			builder.append(encoded, i, Math.min(encoded.length(), i + LINE_WIDTH)).append('\n');
		}
		return builder.toString();
	}

	/** Decrypts a text written by {@link #encrypt(String)}; garbage or empty input throws. */
	public static String decrypt(String text) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		StringBuilder encoded = new StringBuilder();
		// Accepts \n, \r\n and \r line breaks alike.
		for (String line : text.split("\r?\n|\r")) {
			// trim comes before the check, so an indented "#" line also counts as a comment. A "#"
			// later in a line is kept and then fails Base64 decoding.
			if (!line.trim().startsWith("#")) {
				encoded.append(line.replaceAll("\\s", ""));
			}
		}
		byte[] data;
		try {
			data = Base64.getDecoder().decode(encoded.toString());
		} catch (IllegalArgumentException ex) {
			// Malformed Base64 is rethrown as IllegalBlockSizeException, one of the declared
			// checked exceptions, instead of the unchecked IllegalArgumentException.
			throw new IllegalBlockSizeException("Not an encrypted license text: " + ex.getMessage());
		}
		// Empty or comment-only input decodes to zero bytes and is refused here, before the cipher
		// runs.
		if (data.length == 0) {
			throw new IllegalBlockSizeException("Empty license text.");
		}
		// doFinal throws when the data length or padding does not fit DES blocks.
		byte[] plain = cipher(Cipher.DECRYPT_MODE, PRODUCT_PASSWORD).doFinal(data);
		try {
			// A fresh decoder reports malformed input instead of replacing it. Bytes that are not
			// valid UTF-8 therefore throw instead of turning into replacement characters.
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
		} catch (CharacterCodingException ex) {
			throw new BadPaddingException("License text does not decrypt to text.");
		}
	}

	private static Cipher cipher(int mode, String password) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// A new Cipher is built for each call. Cipher objects hold state, so separate calls never
		// share one.
		cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray())),
				new PBEParameterSpec(SALT, ITERATIONS));
		return cipher;
	}
}
