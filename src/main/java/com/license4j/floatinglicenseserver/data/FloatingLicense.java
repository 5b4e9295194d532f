package com.license4j.floatinglicenseserver.data;

import com.license4j.LicenseRecord;
import com.license4j.ValidationStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;
import java.util.TreeSet;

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
	// names of the features (custom unlock fields) of the license, comma separated
	private String featureList;
	// ID of the newer installed license for the same product, edition and version
	Long supersededBy;
	// seconds of all finished sessions
	private long totalUsageTime;
	// seconds of the finished sessions of each user@host
	private transient HashMap<String, Long> userUsageTimes = new HashMap<String, Long>();
	// released clients not yet taken by the usage statistics (kept up to MAX_FINISHED_SESSIONS)
	private transient ArrayList<FloatingClient> finishedSessions = new ArrayList<FloatingClient>();
	private static final int MAX_FINISHED_SESSIONS = 10000;
	// the license's InactiveClientRemovalTask
	transient TimerTask inactivityTask;

	public FloatingLicense() {
	}

	// a license from a license text that has passed the license check
	FloatingLicense(LicenseRecord record, String licenseText) {
		this.licenseID = record.getLicenseId();
		this.productID = record.getVersionProductId();
		this.productName = record.getProductName();
		this.productEdition = record.getVersionProductEdition();
		this.productVersion = record.getVersionProductVersion();
		this.licenseIssueDate = new Date(record.getGenerationDate());
		this.licenseCount = record.getFloatingLicenseCount();
		this.clientList = new ClientList();
		this.licenseText = licenseText;
		this.mInstance = record.isFloatingAllowMultipleInstances();
		if (!record.getCustomUnlockFields().isEmpty()) {
			// Sorted so the list has a stable order, e.g. keys b and a give "a,b".
			this.featureList = String.join(",", new TreeSet<String>(record.getCustomUnlockFields().keySet()));
		}
	}

	// the client holding a seat: same client ID, user and host; without multiple instances any client of the user on the host
	private FloatingClient findClient(String host, String user, long clientID) {
		// The client ID is looked up first, but user and host must also agree, so the same ID from
		// another host does not get this seat.
		FloatingClient client = clientList.findClientbyClientId(clientID);
		if (client != null && client.getHostname().equalsIgnoreCase(host) && client.getUsername().equalsIgnoreCase(user)) {
			return client;
		}
		// Without multiple instances, a new client ID of a user already seated on that host shares
		// that seat.
		return mInstance ? null : clientList.findClientbyUserHost(host, user);
	}

	/**
	 * Gives the client a seat, or keeps the seat it holds. False when no seat is free or the license is not valid.
	 */
	public synchronized boolean acquireLicense(String host, String user, long clientID, String clientInfo, String ipAddress) {
		FloatingClient client = findClient(host, user, clientID);
		if (client == null) {
			// Only new seats depend on validity: clients already seated keep their seat when the
			// license is superseded or the clock is wrong. With a count of 5, a sixth client is
			// refused.
			if (getValidationStatus() != ValidationStatus.LICENSE_VALID || licenseUsageCount >= licenseCount) {
				return false;
			}
			client = new FloatingClient(host, user, clientID);
			client.usedFeatureList = featureList;
			// a further instance of a user on a host that already holds a seat
			client.hiddenValue = Boolean.valueOf(clientList.findClientbyUserHost(host, user) != null);
			Long previous = userUsageTimes.get(userHost(host, user));
			// Usage carries over from the earlier finished sessions of the same user@host.
			client.previousUsageTime = previous == null ? 0L : previous.longValue();
			clientList.add(client);
			// licenseUsageCount matches the number of clients in the list; both change only here
			// and in releaseLicense, under this lock.
			licenseUsageCount++;
		}
		client.confirm(clientInfo, ipAddress);
		return true;
	}

	/**
	 * Confirms (validateOnly false) or validates (true) the client's seat. When the client holds no seat, a confirm
	 * gives it one if a seat is free; a validation only answers false.
	 */
	public synchronized boolean requestLicense(String host, String user, boolean validateOnly, long clientID, String clientInfo, String ipAddress) {
		FloatingClient client = findClient(host, user, clientID);
		if (client != null) {
			// An existing seat is confirmed even when the license is no longer valid.
			client.confirm(clientInfo, ipAddress);
			return true;
		}
		return !validateOnly && acquireLicense(host, user, clientID, clientInfo, ipAddress);
	}

	/**
	 * Frees the client's seat and adds its session to the usage times. False when the client holds no seat.
	 */
	public synchronized boolean releaseLicense(String host, String user, long clientID) {
		FloatingClient client = findClient(host, user, clientID);
		// Checking the remove result keeps the count from going down twice for one client.
		if (client == null || !clientList.remove(client)) {
			return false;
		}
		licenseUsageCount--;
		// Set before the usage is read, so the session stops counting at release.
		client.releaseTime = new Date();
		totalUsageTime += client.getCurrentUsageTime();
		// Stores the total including earlier sessions: after sessions of 600 s and 300 s, the next
		// seat starts with 900.
		userUsageTimes.put(userHost(host, user), Long.valueOf(client.getTotalUsageTime()));
		// Beyond 10000 waiting sessions, further releases still count in the times but are not
		// handed to the statistics.
		if (finishedSessions.size() < MAX_FINISHED_SESSIONS) {
			finishedSessions.add(client);
		}
		return true;
	}

	private static String userHost(String host, String user) {
		// Lower-cased with a fixed locale so keys match however the user and host are capitalized.
		return (user + "@" + host).toLowerCase(Locale.US);
	}

	/**
	 * The clients released since the last call (their lease and release times), for the usage statistics.
	 */
	public synchronized ArrayList<FloatingClient> takeFinishedSessions() {
		// The caller owns the returned list; later releases go to a fresh one.
		ArrayList<FloatingClient> sessions = finishedSessions;
		finishedSessions = new ArrayList<FloatingClient>();
		return sessions;
	}

	public ValidationStatus getValidationStatus() {
		// Superseded is reported before a wrong system time.
		if (supersededBy != null) {
			return ValidationStatus.LICENSE_SUPERSEDED;
		}
		if (licenseIssueDate != null && licenseIssueDate.getTime() > System.currentTimeMillis()) {
			return ValidationStatus.INCORRECT_SYSTEM_TIME;
		}
		return ValidationStatus.LICENSE_VALID;
	}

	public Long getSupersededBy() {
		return supersededBy;
	}

	public long getTotalUsageTime() {
		return totalUsageTime;
	}

	// true when this license is a newer license (later issue date, or the same and a higher ID) for the same product, edition and version
	boolean isUpdateOf(FloatingLicense license) {
		// A license without a product ID is never an update; equal issue dates are ordered by
		// license ID.
		return productID != null && productID.equals(license.productID) && sameText(productEdition, license.productEdition)
				&& sameText(productVersion, license.productVersion) && (licenseIssueDate.after(license.licenseIssueDate)
				|| (licenseIssueDate.equals(license.licenseIssueDate) && licenseID > license.licenseID));
	}

	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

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
