package com.license4j.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the hex strings the server keeps its internal texts in (Blowfish, ECB, PKCS5 padding).
 */
public final class LicenseCipher {

	private static final byte[] KEY = "fls-L4j:Bf#2017!".getBytes(StandardCharsets.US_ASCII);

	private LicenseCipher() {
	}

	/**
	 * Decrypts a hex string; whitespace (line breaks) inside it is ignored.
	 */
	public static String decrypt(String hex) throws GeneralSecurityException {
		// Whitespace is removed before pairing, so a line break cannot shift the digit pairs.
		String digits = hex.replaceAll("\\s", "");
		byte[] data = new byte[digits.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// A non-hex pair throws NumberFormatException, not GeneralSecurityException.
			data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
		// A wrong key or a damaged text fails in doFinal with BadPaddingException.
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
