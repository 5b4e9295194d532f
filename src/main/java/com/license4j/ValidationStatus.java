package com.license4j;

/**
 * Validation state of an installed floating license.
 */
public enum ValidationStatus {
	/** The license can be used. */
	LICENSE_VALID,
	/** The system time is before the license's issue date. */
	INCORRECT_SYSTEM_TIME,
	/** A newer license for the same product, edition and version is installed. */
	LICENSE_SUPERSEDED
}
