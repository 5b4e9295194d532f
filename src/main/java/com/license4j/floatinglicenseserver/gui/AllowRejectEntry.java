package com.license4j.floatinglicenseserver.gui;

import java.util.Arrays;

/**
 * The allow/reject rules imported for one license: the serialized rule lines (each line once) and whether they form
 * an allow list (true) or a reject list (false).
 */
final class AllowRejectEntry {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private String client;
	private final boolean allowRejectFlag;
	private long licenseId;

	AllowRejectEntry(String client, boolean allowRejectFlag) {
		this.client = client;
		this.allowRejectFlag = allowRejectFlag;
	}

	// Appends the rule line unless the entry has it already.
	void addClient(String line) {
		// Lines are compared whole after splitting on the platform separator (used as a regex), so
		// only an exact equal line is skipped. A null client throws here.
		if (!Arrays.asList(client.split(LINE_SEPARATOR)).contains(line)) {
			client = client + LINE_SEPARATOR + line;
		}
	}

	String getClient() {
		return client;
	}

	boolean getAllowRejectFlag() {
		return allowRejectFlag;
	}

	long getLicenseId() {
		return licenseId;
	}

	void setLicenseId(long licenseId) {
		this.licenseId = licenseId;
	}
}
