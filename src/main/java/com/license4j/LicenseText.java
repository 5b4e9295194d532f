package com.license4j;

import com.license4j.exceptions.LicenseSecurityException;

/**
 * A license file text that holds a floating license.
 */
public class LicenseText {

	/**
	 * Reads the text; throws when it is not a license text or not a floating license.
	 */
	public LicenseText(String fileText) throws LicenseSecurityException {
		LicenseRecord license = new LicenseRecord(fileText, null);
		// A missing or zero flcp key leaves the count at 0, which is refused.
		if (license.getFloatingLicenseCount() < 1) {
			throw new LicenseSecurityException("Not a floating license.");
		}
	}
}
