package com.license4j.floatinglicenseserver.data;

import com.license4j.LicenseRecord;
import com.license4j.SystemInfo;
import com.license4j.exceptions.LicenseSecurityException;
import com.license4j.floatinglicenseserver.server.InactiveClientRemovalTask;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseList implements Serializable {

	private static final long serialVersionUID = 212016L;
	
    private ArrayList<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();

    // The trusted public key (Base64 X.509, RSA) of this product's license issuer. It is not part of this
    // source tree and is not to be made here: while it is absent, every license fails the signature check (-9).
    private static final String ISSUER_PUBLIC_KEY = null;

    // runs the InactiveClientRemovalTask of each license
    private transient Timer inactivityTimer;

    /**
     * The licenses installed in &lt;fls.localapppath&gt;/licenses/*.l4j, each read through addLicense.
     */
    public static LicenseList load() {
    	LicenseList list = new LicenseList();
    	// A missing directory makes listFiles return null, and nothing is loaded. Without the
    	// property, the path is the relative "licenses".
    	File[] files = new File(System.getProperty("fls.localapppath"), "licenses").listFiles();
    	if (files != null) {
    		// Sorted by name so the load order is fixed. When a newer license is read first, an
    		// older one for the same product is refused with -1; in the other order both are
    		// installed and the older one is marked superseded.
    		Arrays.sort(files);
    		for (File file : files) {
    			if (file.getName().endsWith(".l4j")) {
    				try {
    					// Files are read as UTF-8, and each goes through the full check, signature
    					// included.
    					int result = list.addLicense(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    					if (result != 1)
    						Logger.getLogger(LicenseList.class.getName()).log(Level.WARNING, "License file " + file.getName() + " not loaded: " + result);
    				} catch (IOException ex) {
    					Logger.getLogger(LicenseList.class.getName()).log(Level.WARNING, "License file " + file.getName() + " not read", ex);
    				}
    			}
    		}
    	}
    	return list;
    }

    /**
     * Checks and installs a license text: -12 system time before the license's issue date, -11 hardware ID of
     * another machine, -10 not a floating license, -9 not readable or not signed by the product's issuer,
     * -2 already installed, -1 a newer license for the same product is installed, 1 installed.
     */
    public int addLicense(String licenseText) {
    	LicenseRecord record;
    	try {
    		record = new LicenseRecord(licenseText, null);
    	} catch (LicenseSecurityException ex) {
    		// A text that cannot be read at all counts as -9.
    		return -9;
    	}
    	// The checks run in this order, and the first failing one decides the result.
    	if (record.getGenerationDate() > System.currentTimeMillis())
    		return -12;
    	String hardwareId = record.getHardwareId() == null ? null : record.getHardwareId().trim();
    	// The license may name either hardware ID of this machine. A license without one, or a
    	// machine whose IDs cannot be found, gives -11.
    	if (hardwareId == null || !(hardwareId.equalsIgnoreCase(SystemInfo.getPrimaryId()) || hardwareId.equalsIgnoreCase(SystemInfo.getSecondaryId())))
    		return -11;
    	if (record.getFloatingLicenseCount() < 1)
    		return -10;
    	if (!isSignedByIssuer(record))
    		return -9;
    	return installLicense(record, licenseText);
    }

    // true when the license carries the issuer's public key and its fields verify against the signature
    private static boolean isSignedByIssuer(LicenseRecord record) {
    	// The license must carry exactly this key string; a missing key or signature fails without
    	// verifying.
    	if (ISSUER_PUBLIC_KEY == null || !ISSUER_PUBLIC_KEY.equals(record.getPublicKey()) || record.getSignature() == null)
    		return false;
    	try {
    		Signature signature = Signature.getInstance("SHA256withRSA");
    		// The MIME decoder skips line breaks in the Base64 key and signature.
    		signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(ISSUER_PUBLIC_KEY))));
    		signature.update(record.getSignedText().getBytes(StandardCharsets.UTF_8));
    		return signature.verify(Base64.getMimeDecoder().decode(record.getSignature()));
    	} catch (GeneralSecurityException | IllegalArgumentException ex) {
    		// Malformed Base64 or key data counts as an unverified signature, not as an error.
    		return false;
    	}
    }

    /**
     * Installs a license that has passed the license check: -2 already installed, -1 a newer license for the
     * same product, edition and version is installed, 1 installed (older ones are marked superseded) and its
     * InactiveClientRemovalTask scheduled.
     */
    synchronized int installLicense(LicenseRecord record, String licenseText) {
    	FloatingLicense license = new FloatingLicense(record, licenseText);
    	// The ID check comes first, so reinstalling a license gives -2 even when a newer one is
    	// installed.
    	if (getLicenseByLicenseId(license.getLicenseID()) != null)
    		return -2;
    	for (FloatingLicense installed : licenseList) {
    		if (installed.isUpdateOf(license))
    			return -1;
    	}
    	// Added before updateSupersededBy so older installed licenses point at it.
    	licenseList.add(license);
    	updateSupersededBy();
    	// One daemon timer per list, made on the first install; it does not keep the JVM running.
    	if (inactivityTimer == null)
    		inactivityTimer = new Timer("InactiveClientRemovalTimer", true);
    	license.inactivityTask = new InactiveClientRemovalTask(license, InactiveClientRemovalTask.TIMEOUT_MINUTES);
    	// The first check runs after one period, then every period after that.
    	inactivityTimer.schedule(license.inactivityTask, InactiveClientRemovalTask.CHECK_PERIOD, InactiveClientRemovalTask.CHECK_PERIOD);
    	return 1;
    }

    /**
     * Removes a license and stops its inactivity check: -2 no license installed, -1 no such license, 1 removed.
     */
    public synchronized int removeLicense(long licenseID) {
    	// Checked first, so an empty list gives -2 for any ID.
    	if (size() == 0)
    		return -2;
    	FloatingLicense license = getLicenseByLicenseId(licenseID);
    	if (license == null)
    		return -1;
    	licenseList.remove(license);
    	if (license.inactivityTask != null)
    		license.inactivityTask.cancel();
    	// Recomputed so an older license becomes valid again when its newest successor is removed.
    	updateSupersededBy();
    	return 1;
    }

    // each license is superseded by the newest installed license for its product, edition and version
    private void updateSupersededBy() {
    	for (FloatingLicense license : licenseList) {
    		FloatingLicense newest = license;
    		for (FloatingLicense other : licenseList) {
    			// Walks to the newest, so with A older than B and B older than C, both A and B
    			// point at C.
    			if (other.isUpdateOf(newest))
    				newest = other;
    		}
    		license.supersededBy = newest == license ? null : Long.valueOf(newest.getLicenseID());
    	}
    }
    
    public synchronized ArrayList<FloatingLicense> getLicenseByProductId(String productID, String productEdition, String productVersion) {
    	ArrayList<FloatingLicense> list = new ArrayList<FloatingLicense>();
    	for (int i = 0; i < this.licenseList.size(); i++) {
    		FloatingLicense license = this.licenseList.get(i);
    		boolean productMatches = false;
    		boolean editionMatches = false;
    		boolean versionMatches = false;
    		
    		if (license.getProductID().equals(productID))
    			productMatches = true;
    		
    		// a license without edition or version matches any requested one
    		if (productEdition != null) {
    			if (license.getProductEdition() != null) {
    				if (license.getProductEdition().compareToIgnoreCase(productEdition) == 0)
    					editionMatches = true;
    			} else {
    				editionMatches = true;
    			}
    		} else {
    			editionMatches = true;
    		}
    		
    		if (productVersion != null) {
    			if (license.getProductVersion() != null) {
    				if (license.getProductVersion().compareToIgnoreCase(productVersion) == 0) {
						versionMatches = true;
					}
    			} else {
    				versionMatches = true;
    			}
    		} else {
    			versionMatches = true;
    		}
    		
    		if (productMatches && editionMatches && versionMatches) {
    			list.add(license);
    		}
    	}
    	return list;
    }

    public synchronized FloatingLicense getLicenseByLicenseId(long licenseID) {
    	for (int i=0; i<this.licenseList.size(); i++) {
    		FloatingLicense license = this.licenseList.get(i);
    		if (license.getLicenseID() == licenseID)
    			return license;
    	}
    	return null;
    }
    
    public synchronized FloatingLicense getLicenseByIndex(int index) {
    	return this.licenseList.get(index);
    }

    public synchronized int size() {
    	if (this.licenseList != null)
    		return licenseList.size();
    	else
    		return 0;
    	
    }
}
