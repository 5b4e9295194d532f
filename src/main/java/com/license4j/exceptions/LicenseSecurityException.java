package com.license4j.exceptions;

/**
 * Thrown when a license text cannot be decrypted, read or accepted.
 */
public class LicenseSecurityException extends Exception {

	/**
	 * Kept fixed so instances that were already serialized can still be read.
	 */
	private static final long serialVersionUID = 212017L;

	public LicenseSecurityException(String message) {
		super(message);
	}
}
