package com.license4j;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Information about this machine: operating system and Java, and the hardware IDs a license is bound to.
 */
public final class SystemInfo {

	/**
	 * Only static members; this class is not to be instantiated.
	 */
	private SystemInfo() {
	}

	/**
	 * Hardware ID from the MAC address of the network interface with the lowest index that has one;
	 * null when the machine shows no MAC address.
	 */
	public static String getPrimaryId() {
		NetworkInterface chosen = null;
		byte[] mac = null;
		try {
			// getNetworkInterfaces returns null when there are no interfaces; the
			// NullPointerException from Collections.list is caught below and gives null.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = ni.isLoopback() || ni.isVirtual() ? null : ni.getHardwareAddress();
				// The lowest index wins so the ID does not depend on enumeration order; loopback
				// and virtual interfaces never count.
				if (address != null && address.length > 0 && (chosen == null || ni.getIndex() < chosen.getIndex())) {
					chosen = ni;
					mac = address;
				}
			}
		} catch (Exception ex) {
			// Any failure gives null, even when an interface with a MAC address was already found.
			return null;
		}
		return mac == null ? null : digest(mac);
	}

	/**
	 * Hardware ID from the host name of this machine; null when the host name cannot be found.
	 */
	public static String getSecondaryId() {
		try {
			// Lower-cased so the ID does not change with the case of the host name.
			return digest(InetAddress.getLocalHost().getHostName().toLowerCase().getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			return null;
		}
	}

	public static String getOsName() {
		return System.getProperty("os.name");
	}

	public static String getOsVersion() {
		return System.getProperty("os.version");
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static String getArchitecture() {
		return System.getProperty("os.arch");
	}

	// 32 upper-case hex digits of the MD5 digest
	private static String digest(byte[] data) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking with 0xff keeps negative bytes to two digits, e.g. -1 gives "FF"; 16
				// digest bytes give 32 digits.
				builder.append(String.format("%02X", b & 0xff));
			}
			return builder.toString();
		} catch (java.security.NoSuchAlgorithmException ex) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(ex);
		}
	}
}
