package com.license4j.floatinglicenseserver.data;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class FloatingClient implements Serializable {

	private static final long serialVersionUID = 212015L;
	private long clientID;
	private String hostname;
	private String username;
	private Date issuetime;
	private Date confirmed;
	private String ipAddress;
	private String additionalInfo;
	String usedFeatureList;
	Boolean hiddenValue = Boolean.FALSE;
	// seconds of this user's earlier sessions on the same host and license
	long previousUsageTime;
	// set when the client leaves its seat
	Date releaseTime;
	// usage of this session as it was when the server sent this client
	private long currentUsageTime;
	// false in a copy received from the server, which shows the usage sent with it
	private transient boolean live = true;

	public FloatingClient(String hostname, String username, long clientId) {
		this.clientID = clientId;
		this.hostname = hostname;
		this.username = username;
		this.issuetime = new Date();
		// A new client counts as confirmed at its issue time.
		this.confirmed = this.issuetime;
	}

	// a request of this client reached the server
	void confirm(String additionalInfo, String ipAddress) {
		this.confirmed = new Date();
		this.additionalInfo = additionalInfo;
		this.ipAddress = ipAddress;
	}

	public String getHostname() {
		return hostname;
	}

	public Date getIssuetime() {
		return issuetime;
	}

	public String getUsername() {
		return username;
	}
        
        public Date getConfirmed() {
                return confirmed;
        }

        public long getClientID() {
                return clientID;
        }

	public String getIpAddress() {
		return ipAddress;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public String getUsedFeatureList() {
		return usedFeatureList;
	}

	public Boolean getHiddenValue() {
		return hiddenValue;
	}

	public Date getReleaseTime() {
		return releaseTime;
	}

	// seconds since the seat was issued (until it was released)
	public long getCurrentUsageTime() {
		// In a received copy the transient flag comes back false, so the value sent by the server
		// is shown instead of one computed from this machine's clock.
		if (!live) {
			return currentUsageTime;
		}
		// The result is in whole seconds, truncated: 1999 ms count as 1.
		return ((releaseTime != null ? releaseTime.getTime() : System.currentTimeMillis()) - issuetime.getTime()) / 1000L;
	}

	// seconds of all sessions of this user on this host and license, this one included
	public long getTotalUsageTime() {
		// For example, 600 s from earlier sessions plus 300 s from this one gives 900.
		return previousUsageTime + getCurrentUsageTime();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Taken just before writing, so the copy carries the usage at send time.
		currentUsageTime = getCurrentUsageTime();
		out.defaultWriteObject();
	}
}
