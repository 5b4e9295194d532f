/*
 * Manages two things for the license server: a per-license allow/reject list file, and
 * fixed-layout texts for log lines. rejectListFile builds the one path that isRejected reads and
 * ensureRejectListFile creates, so both always work on the same file. The describe methods only
 * format fields of a FloatingLicense or MessageObject. Most string fields pass through text, so a
 * missing value prints as "null".
 */
package com.license4j;

import com.license4j.floatinglicenseserver.data.AccessRule;
import com.license4j.floatinglicenseserver.data.FloatingLicense;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Static helpers of the license server: allow/reject lists and log texts.
 */
public final class LicenseUtils {

	private LicenseUtils() {
	}

	private static File rejectListFile(long licenseID) {
		// The file sits under the fls.localapppath system property. For example, id 7 gives <app
		// path>/licenses/7.rejected. If the property is unset, string concatenation makes the path
		// begin with the text "null".
		return new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + licenseID + ".rejected");
	}

	/**
	 * True when the license's allow/reject list (licenses/&lt;id&gt;.rejected) refuses this client: a [RejectList]
	 * refuses the clients a rule matches, an [AllowList] refuses every client no rule matches.
	 */
	public static boolean isRejected(long licenseID, String user, String host, String ip) {
		File file = rejectListFile(licenseID);
		// With no list file there is no restriction, and every client is admitted.
		if (!file.exists()) {
			return false;
		}
		List<String> lines;
		try {
			lines = FileUtils.readLines(file, "UTF-8");
		} catch (IOException e) {
			Logger.getLogger(LicenseUtils.class.getName()).error("LicenseUtils101", e);
			return false;
		}
		// Only the first line selects the mode. An empty file, or any other first line, makes it a
		// reject list.
		boolean allowList = !lines.isEmpty() && lines.get(0).contains("[AllowList]");
		for (String line : lines) {
			// Only lines containing "@" are parsed as rules, which skips the header and blank
			// lines. The first matching rule decides the answer.
			if (line.contains("@") && new AccessRule(line).matches(user, host, ip)) {
				return !allowList;
			}
		}
		// No rule matched: an allow list refuses the client and a reject list admits it. For
		// example, an [AllowList] file with no matching rule returns true.
		return allowList;
	}

	/**
	 * Creates an empty licenses/&lt;id&gt;.rejected file when it is missing.
	 */
	public static void ensureRejectListFile(long licenseID) throws IOException {
		File file = rejectListFile(licenseID);
		if (!file.exists()) {
			// An empty file reads in isRejected as a reject list without rules, so creating it
			// refuses nobody.
			FileUtils.writeStringToFile(file, "", "UTF-8");
		}
	}

	private static String text(String value) {
		// Both null and "" print as "null", so log lines keep the same layout.
		return value == null || value.isEmpty() ? "null" : value;
	}

	public static String describeRequest(String productID, String edition, String version, MessageObject message) {
		return "(product id: " + text(productID) + "    edition: " + text(edition) + "    version: " + text(version) + "    user: " + text(message.getUsername()) + "    host: " + text(message.getHostname()) + ")";
	}

	public static String describeClient(FloatingLicense license, MessageObject message) {
		return "(user: " + text(message.getUsername()) + "    host: " + text(message.getHostname()) + "    client id: " + message.getClientID() + ")";
	}

	public static String describeLicense(FloatingLicense license) {
		if (license == null) {
			return "(license id: null)";
		}
		return "(license id: " + license.getLicenseID() + "    product id: " + text(license.getProductID()) + "    edition: " + text(license.getProductEdition()) + "    version: " + text(license.getProductVersion()) + ")";
	}

	public static String describeMessage(MessageObject message) {
		return "(message type: " + message.getMessageType() + "    license id: " + message.getLicenseID() + "    client id: " + message.getClientID() + ")";
	}

	/**
	 * Seat usage of a license, for the access log.
	 */
	public static String describe(FloatingLicense license) {
		// For example, 3 seats in use of 10 gives "(license usage: 3/10)".
		return "(license usage: " + license.getLicenseUsageCount() + "/" + license.getLicenseCount() + ")";
	}
}
