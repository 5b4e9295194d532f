package com.license4j.client;

/**
 * Builds an allow/reject rule for a client (user, host name, IP address; an empty value matches any) in the serialized
 * form of the server's access rules: "user@host|ip/mask|". An address without a mask gets "/32".
 */
public class ClientBuilder {

	private String user = "";
	private String host = "";
	private String ip = "";

	public void setUser(String user) {
		this.user = user;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIp(String ip) {
		this.ip = ip.contains("/") ? ip : ip + "/32";
	}

	public String build() {
		// With nothing set this gives "@||", which matches any user, host and address.
		return user + "@" + host + "|" + ip + "|";
	}
}
