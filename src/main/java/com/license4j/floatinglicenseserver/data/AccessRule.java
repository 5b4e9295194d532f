/*
 * Represents one client access rule that can be parsed from a "user@host|ip|time" string, written
 * back to that form, shown as localized text, and tested against a connecting client. A null user,
 * host or ip and an until of zero act as wildcards in matches. The time slot holds either an
 * expiry in epoch milliseconds (until) or a weekly window string (period), and parsing tells them
 * apart by whether the text contains a colon. toString reads its labels from
 * MainJFrame.localization, so that must be loaded before rules are displayed.
 */
package com.license4j.floatinglicenseserver.data;

import com.license4j.floatinglicenseserver.gui.MainJFrame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 访问规则类
 */
public final class AccessRule {

	private String user;
	private String host;
	private String ip;
	private long until;
	private String period;

	public AccessRule() {
	}

	/**
	 * 为某主机和IP地址上的任意用户构建访问规则
	 * 
	 * @param hostname
	 *            主机名
	 * @param ipAddress
	 *            IP地址（规则中保存为 a.b.c.d/32）
	 */
	public AccessRule(String hostname, String ipAddress) {
		host = hostname;
		if (ipAddress != null && !ipAddress.isEmpty()) {
			// A single address is stored as a /32 network so inSubnet compares all 32 bits; a null
			// or empty address leaves ip null, which matches any IP.
			ip = ipAddress + "/32";
		}
	}

	/**
	 * 使用串构建访问规则
	 * 
	 * @param serializedString
	 *            访问规则字符串
	 */
	public AccessRule(String serializedString) {
		String[] rules = serializedString.split("\\|");
		if (rules.length > 0) {
			String clientRules = rules[0];
			// A lone "@" is skipped and leaves user and host null; otherwise text before the first
			// @ becomes the user and text after it the host, and an empty half stays null.
			if (clientRules.length() > 1) {
				String u = clientRules.substring(0, clientRules.indexOf("@"));
				String h = clientRules.substring(clientRules.indexOf("@") + 1, clientRules.length());
				if (u != null && !u.isEmpty()) {
					user = u;
				}
				if (h != null && !h.isEmpty()) {
					host = h;
				}
			}

			// With two parts the second is classified by content: a slash means a network, a colon
			// means a weekly period, and anything else is parsed as milliseconds, throwing
			// NumberFormatException if it is not numeric.
			if (rules.length == 2) {
				String ipOrVa = rules[1];
				if (ipOrVa != null && !ipOrVa.isEmpty()) {
					if (ipOrVa.contains("/")) {
						ip = ipOrVa;
					} else if (ipOrVa.contains(":")) {
						period = ipOrVa;
						System.err.println("--> " + period);
					} else {
						until = Long.parseLong(ipOrVa);
					}
				}
			} else if (rules.length == 3) {
				if (rules[1] != null && !rules[1].isEmpty()) {
					ip = rules[1];
				}
				if (rules[2] != null && !rules[2].isEmpty()) {
					if (rules[2].contains(":")) {
						period = rules[2];
					} else {
						until = Long.parseLong(rules[2]);
					}
				}
			}
		}
	}

	/**
	 * 打印访问规则。
	 * 
	 * @return 返回访问规则
	 */
	@Override
	public final String toString() {
		String u = MainJFrame.localization.getProperty("allusers");
		String h = MainJFrame.localization.getProperty("allhosts");
		String i = MainJFrame.localization.getProperty("allips");
		String until_timestamp = MainJFrame.localization.getProperty("permanent");
		if (user != null && !user.isEmpty()) {
			u = user;
		}
		if (host != null && !host.isEmpty()) {
			h = host;
		}
		if (ip != null && !ip.isEmpty()) {
			i = ip;
		}
		if (until > 0) {
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(until));
			until_timestamp = MainJFrame.localization.getProperty("temporary_until") + " " + date;
		}
		// Period is applied after until, so it wins the display if both are set; e.g. "08:00-17:00
		// Mon Tue" splits at the first space into "08:00-17:00" and " Mon Tue".
		if (period != null && !period.isEmpty()) {
			until_timestamp = MainJFrame.localization.getProperty("permanent_between") + " "
					+ period.substring(0, period.indexOf(" "));
			until_timestamp += " " + MainJFrame.localization.getProperty("on") + period.substring(period.indexOf(" "));
		}
		return u + "@" + h + " " + MainJFrame.localization.getProperty("from") + " " + i + " " + until_timestamp;

	}

	/**
	 * 序列化访问规则。
	 * 
	 * @return 访问规则字符串
	 */
	public final String serialize() {
		String u = "";
		String h = "";
		String i = "";
		String p = "";
		if (user != null && !user.isEmpty()) {
			u = user;
		}
		if (host != null && !host.isEmpty()) {
			h = host;
		}
		if (ip != null && !ip.isEmpty()) {
			i = ip;
		}
		if (until > 0) {
			p = String.valueOf(until);
		}
		if (period != null && !period.isEmpty()) {
			p = period;
		}
		return u + "@" + h + "|" + i + "|" + p;
	}

	/**
	 * 检查规则现在是否适用于该客户端：规则未过期、在每周时段内，且用户、主机、IP都匹配（空值表示任意）。
	 * 
	 * @return 规则适用时返回true
	 */
	public final boolean matches(String clientUser, String clientHost, String clientIp) {
		Date now = new Date();
		// An until of zero means no expiry; otherwise the rule stops matching once the current
		// time passes it.
		if (until > 0 && until < now.getTime()) {
			return false;
		}
		if (period != null && !period.isEmpty()) {
			// The period is read at fixed positions: start time in characters 0-4 and end time in
			// 6-10, both as zero-padded HH:mm so string comparison orders them like times.
			String start = period.substring(0, 5);
			String end = period.substring(6, 11);
			String time = new SimpleDateFormat("HH:mm").format(now);
			// When start is not after end the window is start inclusive to end exclusive;
			// otherwise it wraps midnight, e.g. 22:00-06:00 accepts 23:30 and 05:59 but not 06:00.
			boolean inHours = start.compareTo(end) <= 0 ? time.compareTo(start) >= 0 && time.compareTo(end) < 0
					: time.compareTo(start) >= 0 || time.compareTo(end) < 0;
			// The day test is a substring check for today's US English abbreviation such as "Wed",
			// so the period must spell days that way.
			if (!inHours || !period.contains(new SimpleDateFormat("EEE", Locale.US).format(now))) {
				return false;
			}
		}
		// User and host compare case-insensitively and a null field accepts any client value.
		return (user == null || user.equalsIgnoreCase(clientUser)) && (host == null || host.equalsIgnoreCase(clientHost))
				&& (ip == null || inSubnet(clientIp));
	}

	/**
	 * 检查IP地址是否在规则的网络（a.b.c.d/前缀长度 或 a.b.c.d/掩码）内。
	 */
	private boolean inSubnet(String clientIp) {
		try {
			int slash = ip.indexOf("/");
			String bits = slash < 0 ? "32" : ip.substring(slash + 1);
			long mask = bits.contains(".") ? toLong(bits) : (0xFFFFFFFFL << (32 - Integer.parseInt(bits))) & 0xFFFFFFFFL;
			return (toLong(clientIp) & mask) == (toLong(slash < 0 ? ip : ip.substring(0, slash)) & mask);
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static long toLong(String address) {
		long value = 0;
		for (String part : address.trim().split("\\.")) {
			value = (value << 8) | Integer.parseInt(part);
		}
		return value;
	}

	public final String getUser() {
		return user;
	}

	public final String getHost() {
		return host;
	}

	public final String getIp() {
		return ip;
	}

	public final long getUntil() {
		return until;
	}

	public final void setUntil(final long until) {
		this.until = until;
	}

	public final String getPeriod() {
		return period;
	}

}
