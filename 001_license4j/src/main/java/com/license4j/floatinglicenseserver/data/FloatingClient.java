package com.license4j.floatinglicenseserver.data;

import java.io.Serializable;
import java.util.Date;

public class FloatingClient implements Serializable {

	private static final long serialVersionUID = 212015L;
	private long clientID;
	private String hostname;
	private String username;
	private Date issuetime;
	private Date confirmed;

	public FloatingClient(String hostname, String username, long clientId) {
		this.clientID = clientId;
		this.hostname = hostname;
		this.username = username;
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
}
