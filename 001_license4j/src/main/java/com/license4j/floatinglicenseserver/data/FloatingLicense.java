package com.license4j.floatinglicenseserver.data;

import java.io.Serializable;
import java.util.Date;

public class FloatingLicense implements Serializable {

	private static final long serialVersionUID = 212014L;
	private long licenseID;
	private String productID;
	private String productName;
	private String productEdition;
	private String productVersion;
	private Date licenseIssueDate;
	private Date licenseExpireDate;
	private int licenseCount;
	private int licenseUsageCount;
	private ClientList clientList;
	private String licenseText;
	
	boolean mInstance;
	
	public String getLicenseText() {
		return licenseText;
	}

	public long getLicenseID() {
		return licenseID;
	}

	public String getProductID() {
		return productID;
	}

	public String getProductName() {
		return productName;
	}

	public ClientList getClientList() {
		return clientList;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public int getLicenseUsageCount() {
		return licenseUsageCount;
	}

	public Date getLicenseIssueDate() {
		return licenseIssueDate;
	}

	public Date getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public String getProductEdition() {
		return productEdition;
	}

	public String getProductVersion() {
		return productVersion;
	}
}
