package com.license4j.floatinglicenseserver.data;

import com.license4j.floatinglicenseserver.gui.MainJFrame;

import java.text.SimpleDateFormat;
import java.util.Date;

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
	 * 使用串构建访问规则
	 * 
	 * @param serializedString
	 *            访问规则字符串
	 */
	public AccessRule(String serializedString) {
		String[] rules = serializedString.split("\\|");
		if (rules.length > 0) {
			String clientRules = rules[0];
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
		String u = MainJFrame.messages.getProperty("allusers");
		String h = MainJFrame.messages.getProperty("allhosts");
		String i = MainJFrame.messages.getProperty("allips");
		String until_timestamp = MainJFrame.messages.getProperty("permanent");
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
			until_timestamp = MainJFrame.messages.getProperty("temporary_until") + " " + date;
		}
		if (period != null && !period.isEmpty()) {
			until_timestamp = MainJFrame.messages.getProperty("permanent_between") + " "
					+ period.substring(0, period.indexOf(" "));
			until_timestamp += " " + MainJFrame.messages.getProperty("on") + period.substring(period.indexOf(" "));
		}
		return u + "@" + h + " " + MainJFrame.messages.getProperty("from") + " " + i + " " + until_timestamp;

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
