package com.license4j;

import java.io.Serializable;

/**
 * The one object sent between clients, admin consoles and the floating license server.
 * The request type is sent in messageType; the server answers in the same object with
 * a status (1, -1, -2, -3, -11) in messageType and its text in message.
 */
public class MessageObject implements Serializable {
	/**
	 * Client and server must agree on this value and on the field layout, or reading the object
	 * fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 212010L;
	private int messageType;
	private String productID;
	private String parameter;
	private long clientID;
	private String username;
	private String hostname;
	private String clientInfo;
	/**
	 * productID, clientInfo and activationPolicy have no setters. They are set only by the
	 * constructor or by deserialization.
	 */
	private int activationPolicy;
	private long licenseID;
	private String message;
	private String licenseText;

	/**
	 * Every other field starts as null or 0 until set or read from the stream.
	 */
	public MessageObject(int messageType, long clientID) {
		this.messageType = messageType;
		this.clientID = clientID;
	}

	public MessageObject(int messageType, String productID, long clientID) {
		this(messageType, clientID);
		this.productID = productID;
	}

	/** Called by the server right after the object is read: absent user and host names become empty. */
	public void onReceive() {
		if (username == null)
			username = "";
		if (hostname == null)
			hostname = "";
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getProductID() {
		return productID;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public long getClientID() {
		return clientID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public int getActivationPolicy() {
		return activationPolicy;
	}

	public long getLicenseID() {
		return licenseID;
	}

	public void setLicenseID(long licenseID) {
		this.licenseID = licenseID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLicenseText() {
		return licenseText;
	}

	public void setLicenseText(String licenseText) {
		this.licenseText = licenseText;
	}
}
