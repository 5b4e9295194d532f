/*
 * Holds a license's user, product, activation, trial, floating and custom values and converts them
 * to and from line-based key=value text that PbeCipher wraps. Reading runs from the two-argument
 * constructor through loadLicense, which loads the cipher result into the shared Properties object
 * props, to applyProperties, which copies each known key into a field. Writing runs the other way:
 * getEncryptedLicense calls toPropertyString, which copies the fields into the same props and
 * emits all entries sorted by key for PbeCipher.encrypt. getSignedText reads props directly, so
 * its result depends on whether a load or a getEncryptedLicense call came last.
 */
package com.license4j;

import com.license4j.crypto.PbeCipher;
import com.license4j.exceptions.LicenseSecurityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * In this class fields change only inside applyProperties and its helper setActivationCompleted;
 * every public method either reads them or serializes them.
 */
public class LicenseRecord {

    /**
     * Always written by toPropertyString, even at 0, whereas most numeric fields are skipped when
     * zero.
     */
    private int licenseFormatType = 0;
    private String userRegistrationTime;
    private String userFirstName;
    private String userEmail;
    private String userCompany;
    private String userTelephone;
    private String userFax;
    private String userState;
    private String userCity;
    private String userZipCode;
    private String userCountry;
    /**
     * Written to props only when positive; the text header from getEncryptedLicense prints it even
     * when it is 0.
     */
    private long licenseId = 0;
    private long generationDate = 0;
    private String hardwareId;
    private int licenseQuantity;
    private String productName;
    private String versionProductId;
    private String versionProductEdition;
    private String versionProductVersion;
    private int productVersion;
    private int licenseMajorVersion;
    // Activation flow
    private long activationId = 0;
    /**
     * activationRequired and activationPeriod are both reset by setActivationCompleted whenever an
     * acc entry of 0 or 1 is applied.
     */
    private boolean activationRequired;
    private boolean activationCompleted;
    /**
     * Serialized under accdt only while activationCompleted is true.
     */
    private long activationDate;
    private int activationPeriod;
    /**
     * activationRetries and activationHistory are written whenever non-negative, so their default
     * of 0 is always serialized.
     */
    private int activationRetries;
    private int activationHistory;
    // Demo/trial
    private int demoTrialCount;
    private String demoTrialNotifySubject;
    /**
     * Starts at 1000 rather than 0, so a new record still writes dtnsto=1000; a loaded dtnsto
     * value replaces it. The warning timeout below works the same way with dtwsto.
     */
    private int demoTrialNotifyTimeout = 1000;
    private String demoTrialWarningSubject;
    private int demoTrialWarningTimeout = 1000;
    private boolean demoQuickLaunchAds;
    // Custom
    private HashMap customStringFields;
    /**
     * Both custom maps keep keys with their csf- or cuf- prefix intact, exactly as read from
     * props; the getters strip the prefix.
     */
    private HashMap customUnlockFields;
    // Floating licensing
    private int floatingLicenseCount;
    private int floatingSingleConcurrentCount;
    private boolean floatingAllowMultipleInstances;
    // License security
    private Properties props = new Properties();
    /**
     * signature comes from the s entry and publicKey from pk.
     */
    private String signature;
    private String publicKey;

    /**
     * Allocates both custom maps so the getters and toPropertyString can iterate them without null
     * checks.
     */
    public LicenseRecord() {
        customStringFields = new HashMap();
        customUnlockFields = new HashMap();
    }

    /**
     * Order matters: loadLicense must fill props before applyProperties copies its entries into
     * fields. loadLicense runs its PbeCipher.decrypt branch here. A cipher failure or empty result
     * becomes LicenseSecurityException, while a non-numeric value under a numeric key throws
     * NumberFormatException from applyProperties.
     */
    public LicenseRecord(String serializedLicenseString, String password) throws LicenseSecurityException {
        customStringFields = new HashMap();
        customUnlockFields = new HashMap();
        loadLicense(serializedLicenseString, null);
        applyProperties();
    }

    /**
     * Synchronized because props.load writes into the shared props. New entries merge into what
     * props already holds, and a key repeated in the text keeps its last value.
     */
    synchronized private void loadLicense(String serializedLicenseString, String password) throws LicenseSecurityException {
        String licenseInBase64Encoding = null;
        if (password != null) {
            // Removes newline characters from a supplied password, so "abc\n" becomes "abc"; a
            // null password skips this and selects the decrypt call below.
            password = password.replace("\n", "");
        }
        try {
            if (password == null) {
                licenseInBase64Encoding = PbeCipher.decrypt(serializedLicenseString);
            } else {
                licenseInBase64Encoding = PbeCipher.encryptWithKey(serializedLicenseString, password);
            }
        } catch (NoSuchAlgorithmException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (InvalidKeySpecException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (NoSuchPaddingException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (IllegalBlockSizeException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (BadPaddingException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (InvalidKeyException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (InvalidAlgorithmParameterException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        }
        // A null or empty cipher result counts as a decryption failure and is rejected in the else
        // branch before props is touched.
        if (licenseInBase64Encoding != null && !licenseInBase64Encoding.isEmpty()) {
            ByteArrayInputStream byteArrayInputStream = null;
            Reader propertyReader = null;
            try {
                // Re-encoding to UTF-8 bytes and reading back with a UTF-8 reader lets
                // Properties.load(Reader) keep non-Latin-1 characters, which the InputStream
                // overload would read as ISO-8859-1.
                byteArrayInputStream = new ByteArrayInputStream(licenseInBase64Encoding.getBytes("UTF-8"));
                propertyReader = new InputStreamReader(byteArrayInputStream, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                // The Java platform always supports UTF-8; this handler only logs at FINE.
                Logger.getLogger(LicenseRecord.class.getName()).log(Level.FINE, null, ex);
            }
            try {
                // Parses standard Properties syntax, including # and ! comment lines and backslash
                // escapes. An IOException is logged at FINE and not rethrown, so the caller
                // continues with whatever props holds.
                props.load(propertyReader);
            } catch (IOException ex) {
                Logger.getLogger(LicenseRecord.class.getName()).log(Level.FINE, null, ex);
            } finally {
                // Both streams are closed in the finally block even when loading fails; close
                // errors are only logged.
                try {
                    if (propertyReader != null) {
                        propertyReader.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(LicenseRecord.class.getName()).log(Level.FINE, null, ex);
                }
                try {
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(LicenseRecord.class.getName()).log(Level.FINE, null, ex);
                }
            }
        } else {
            throw new LicenseSecurityException("License string decryption error.");
        }
    }

    /**
     * Copies each field into props under its short key, then returns every props entry as sorted
     * key=value lines. Optional values are written only when non-null or positive, and skipping a
     * field leaves any entry already in props under that key, so keys loaded earlier stay in the
     * output.
     */
    private String toPropertyString() {
        String postEncryptedLicense = "";
        props.setProperty("lft", String.valueOf(licenseFormatType));
        if (userRegistrationTime != null) {
            props.setProperty("urt", userRegistrationTime);
        }
        if (userFirstName != null) {
            props.setProperty("ufn", userFirstName);
        }
        if (userEmail != null) {
            props.setProperty("uem", userEmail);
        }
        if (userCompany != null) {
            props.setProperty("uco", userCompany);
        }
        if (userTelephone != null) {
            props.setProperty("ute", userTelephone);
        }
        if (userFax != null) {
            props.setProperty("ufa", userFax);
        }
        if (userState != null) {
            props.setProperty("ust", userState);
        }
        if (userCity != null) {
            props.setProperty("uci", userCity);
        }
        if (userZipCode != null) {
            props.setProperty("uzc", userZipCode);
        }
        if (userCountry != null) {
            props.setProperty("ucn", userCountry);
        }
        if (licenseId > 0) {
            props.setProperty("id", String.valueOf(licenseId));
        }
        if (generationDate > 0) {
            props.setProperty("lgdt", String.valueOf(generationDate));
        }
        if (hardwareId != null) {
            props.setProperty("hid", hardwareId);
        }
        if (licenseQuantity > 0) {
            props.setProperty("lqu", String.valueOf(licenseQuantity));
        }
        if (productName != null) {
            props.setProperty("lpn", productName);
        }
        if (versionProductId != null) {
            props.setProperty("lvpid", versionProductId);
        }
        if (versionProductEdition != null) {
            props.setProperty("lvpe", versionProductEdition);
        }
        if (versionProductVersion != null) {
            props.setProperty("lvpv", versionProductVersion);
        }
        if (productVersion > 0) {
            props.setProperty("lvp", String.valueOf(productVersion));
        }
        if (licenseMajorVersion > 0) {
            props.setProperty("lmp", String.valueOf(licenseMajorVersion));
        }
        // Uses != 0, so a negative activationId is still written, unlike licenseId, which needs a
        // positive value.
        if (activationId != 0) {
            props.setProperty("acid", String.valueOf(activationId));
        }
        // acr, acc and dtqlads are always written as 1 or 0; flami is written only as 1, when the
        // flag is true.
        if (activationRequired) {
            props.setProperty("acr", "1");
        } else {
            props.setProperty("acr", "0");
        }
        if (activationCompleted) {
            props.setProperty("acc", "1");
            // The activation date is written only together with acc=1.
            props.setProperty("accdt", String.valueOf(activationDate));
        } else {
            props.setProperty("acc", "0");
        }
        if (activationPeriod > 0) {
            props.setProperty("acp", String.valueOf(activationPeriod));
        }
        if (activationRetries >= 0) {
            props.setProperty("acrt", String.valueOf(activationRetries));
        }
        if (activationHistory >= 0) {
            props.setProperty("achis", String.valueOf(activationHistory));
        }
        if (demoTrialCount > 0) {
            props.setProperty("dtc", String.valueOf(demoTrialCount));
        }
        if (demoTrialNotifySubject != null) {
            props.setProperty("dtns", demoTrialNotifySubject);
        }
        if (demoTrialNotifyTimeout > 0) {
            props.setProperty("dtnsto", String.valueOf(demoTrialNotifyTimeout));
        }
        if (demoTrialWarningSubject != null) {
            props.setProperty("dtws", demoTrialWarningSubject);
        }
        if (demoTrialWarningTimeout > 0) {
            props.setProperty("dtwsto", String.valueOf(demoTrialWarningTimeout));
        }
        if (demoQuickLaunchAds == true) {
            props.setProperty("dtqlads", "1");
        } else {
            props.setProperty("dtqlads", "0");
        }
        if (floatingLicenseCount > 0) {
            props.setProperty("flcp", String.valueOf(floatingLicenseCount));
        }
        if (floatingSingleConcurrentCount > 0) {
            props.setProperty("flsccp", String.valueOf(floatingSingleConcurrentCount));
        }
        if (floatingAllowMultipleInstances == true) {
            props.setProperty("flami", "1");
        }
        if (signature != null) {
            props.setProperty("s", signature);
        }
        if (publicKey != null) {
            props.setProperty("pk", publicKey);
        }
        // Custom keys already carry their csf- or cuf- prefix, so they land in props under the
        // same names applyProperties reads them from. A null value here would make setProperty
        // throw NullPointerException.
        for (String element : (Set<String>) customStringFields.keySet()) {
            String value = (String) customStringFields.get(element);
            props.setProperty(element, value);
        }
        for (String element : (Set<String>) customUnlockFields.keySet()) {
            String value = (String) customUnlockFields.get(element);
            props.setProperty(element, value);
        }
        List keys = null;
        // Sorting by String natural order gives text that does not depend on Hashtable iteration
        // order. For a fresh record with licenseId 15, licenseFormatType 2 and nothing else set,
        // the lines are acc=0, achis=0, acr=0, acrt=0, dtnsto=1000, dtqlads=0, dtwsto=1000, id=15,
        // lft=2.
        Collections.sort(keys = Collections.list(props.propertyNames()));
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            String value = props.getProperty(key);
            // Each entry becomes key=value followed by \n; values are joined exactly as stored in
            // props.
            postEncryptedLicense = postEncryptedLicense + key + "=" + value + "\n";
        }
        return postEncryptedLicense;
    }

    /**
     * Builds a # header line, then appends the PbeCipher.encrypt result of toPropertyString.
     * Edition and version appear only when productName is set. For example, productName A, edition
     * B, no version and id 7 give "# A B License (id: 7)\n". Calling this writes the fields into
     * props, which changes what getSignedText returns afterwards.
     */
    final public String getEncryptedLicense(String productKey) throws LicenseSecurityException {
        String postEncryptedLicense = "# ";
        if (productName != null) {
            postEncryptedLicense = postEncryptedLicense + productName + " ";
            if (versionProductEdition != null) {
                postEncryptedLicense = postEncryptedLicense + versionProductEdition + " ";
            }
            if (versionProductVersion != null) {
                postEncryptedLicense = postEncryptedLicense + versionProductVersion + " ";
            }
        }
        // The id is printed even when 0, although toPropertyString leaves it out at that value.
        postEncryptedLicense = postEncryptedLicense + "License (id: " + licenseId + ")\n";

        try {
            String licenseInPropertyFormat = toPropertyString();
            postEncryptedLicense = postEncryptedLicense + PbeCipher.encrypt(licenseInPropertyFormat);
        } catch (NoSuchAlgorithmException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (NoSuchPaddingException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (InvalidKeySpecException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (InvalidKeyException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (IllegalBlockSizeException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (BadPaddingException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (InvalidAlgorithmParameterException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        } catch (UnsupportedEncodingException ex) {
            throw new LicenseSecurityException(ex.getLocalizedMessage());
        }
        return postEncryptedLicense;
    }

    /**
     * Walks every props entry and tests its name against each known key; names that match no key
     * and have neither prefix are ignored. Enumeration follows Hashtable order, not sorted order.
     * parseInt and parseLong throw NumberFormatException on a non-numeric or out-of-range value,
     * which ends the walk with earlier fields already assigned.
     */
    private void applyProperties() {
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String propertyName = (String) e.nextElement();
            String propertyValue = props.getProperty(propertyName);
            if (propertyName.compareTo("lft") == 0) {
                licenseFormatType = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("urt") == 0) {
                userRegistrationTime = propertyValue;
            }
            if (propertyName.compareTo("ufn") == 0) {
                userFirstName = propertyValue;
            }
            if (propertyName.compareTo("uem") == 0) {
                userEmail = propertyValue;
            }
            if (propertyName.compareTo("uco") == 0) {
                userCompany = propertyValue;
            }
            if (propertyName.compareTo("ute") == 0) {
                userTelephone = propertyValue;
            }
            if (propertyName.compareTo("ufa") == 0) {
                userFax = propertyValue;
            }
            if (propertyName.compareTo("ust") == 0) {
                userState = propertyValue;
            }
            if (propertyName.compareTo("uci") == 0) {
                userCity = propertyValue;
            }
            if (propertyName.compareTo("uzc") == 0) {
                userZipCode = propertyValue;
            }
            if (propertyName.compareTo("ucn") == 0) {
                userCountry = propertyValue;
            }
            if (propertyName.compareTo("id") == 0) {
                // Parsed as long, so ids beyond the int range load, for example 5000000000.
                licenseId = Long.parseLong(propertyValue);
            }
            if (propertyName.compareTo("lgdt") == 0) {
                generationDate = Long.parseLong(propertyValue);
            }
            if (propertyName.compareTo("hid") == 0) {
                String hardwareID = propertyValue;
                // Only a non-blank value is taken; it is stored untrimmed.
                if (hardwareID != null && (hardwareID.trim().length() > 0)) {
                    hardwareId = hardwareID;
                }
            }
            if (propertyName.compareTo("lqu") == 0) {
                licenseQuantity = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("lpn") == 0) {
                productName = propertyValue;
            }
            if (propertyName.compareTo("lvpid") == 0) {
                versionProductId = propertyValue;
            }
            if (propertyName.compareTo("lvpe") == 0) {
                versionProductEdition = propertyValue;
            }
            if (propertyName.compareTo("lvpv") == 0) {
                versionProductVersion = propertyValue;
            }
            if (propertyName.compareTo("lvp") == 0) {
                productVersion = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("lmp") == 0) {
                licenseMajorVersion = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("s") == 0) {
                signature = propertyValue;
            }
            if (propertyName.compareTo("pk") == 0) {
                publicKey = propertyValue;
            }
            if (propertyName.compareTo("acid") == 0) {
                activationId = Long.parseLong(propertyValue);
            }
            if (propertyName.compareTo("acr") == 0) {
                // Only the exact strings 1 and 0 change the flag; any other value leaves the field
                // as it was. The same rule applies to acc, dtqlads and flami below.
                if (propertyValue.compareTo("1") == 0) {
                    activationRequired = true;
                } else if (propertyValue.compareTo("0") == 0) {
                    activationRequired = false;
                }
            }
            if (propertyName.compareTo("acc") == 0) {
                if (propertyValue.compareTo("1") == 0) {
                    // Goes through setActivationCompleted, so an acc entry also resets
                    // activationRequired and activationPeriod.
                    setActivationCompleted(true);
                } else if (propertyValue.compareTo("0") == 0) {
                    setActivationCompleted(false);
                }
            }
            if (propertyName.compareTo("accdt") == 0) {
                activationDate = Long.parseLong(propertyValue);
            }
            if (propertyName.compareTo("acp") == 0) {
                activationPeriod = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("acrt") == 0) {
                activationRetries = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("achis") == 0) {
                activationHistory = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("dtc") == 0) {
                demoTrialCount = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("dtns") == 0) {
                demoTrialNotifySubject = propertyValue;
            }
            if (propertyName.compareTo("dtnsto") == 0) {
                demoTrialNotifyTimeout = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("dtws") == 0) {
                demoTrialWarningSubject = propertyValue;
            }
            if (propertyName.compareTo("dtwsto") == 0) {
                demoTrialWarningTimeout = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("dtqlads") == 0) {
                if (propertyValue.compareTo("1") == 0) {
                    demoQuickLaunchAds = true;
                } else if (propertyValue.compareTo("0") == 0) {
                    demoQuickLaunchAds = false;
                }
            }
            if (propertyName.compareTo("flcp") == 0) {
                floatingLicenseCount = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("flsccp") == 0) {
                floatingSingleConcurrentCount = Integer.parseInt(propertyValue);
            }
            if (propertyName.compareTo("flami") == 0) {
                if (propertyValue.compareTo("1") == 0) {
                    floatingAllowMultipleInstances = true;
                } else if (propertyValue.compareTo("0") == 0) {
                    floatingAllowMultipleInstances = false;
                }
            }
            // A prefixed name is stored whole; csf-color goes into customStringFields under
            // csf-color, not color.
            if (propertyName.startsWith("csf-")) {
                customStringFields.put(propertyName, propertyValue);
            }
            if (propertyName.startsWith("cuf-")) {
                customUnlockFields.put(propertyName, propertyValue);
            }
        }
    }

    final public String getUserRegistrationTime() {
        return userRegistrationTime;
    }

    final public String getUserFirstName() {
        return userFirstName;
    }

    public final String getUserEmail() {
        return userEmail;
    }

    final public String getUserCompany() {
        return userCompany;
    }

    public final String getUserTelephone() {
        return userTelephone;
    }

    final public String getUserFax() {
        return userFax;
    }

    final public String getUserState() {
        return userState;
    }

    final public String getUserCity() {
        return userCity;
    }

    final public String getUserZipCode() {
        return userZipCode;
    }

    final public String getUserCountry() {
        return userCountry;
    }

    /**
     * 0 when no id entry was loaded.
     */
    final public long getLicenseId() {
        return licenseId;
    }

    final public long getGenerationDate() {
        return generationDate;
    }

    /**
     * Null unless a non-blank hid entry was loaded.
     */
    final public String getHardwareId() {
        return hardwareId;
    }

    final public String getProductName() {
        return productName;
    }

    final public String getVersionProductId() {
        return versionProductId;
    }

    final public String getVersionProductEdition() {
        return versionProductEdition;
    }

    final public String getVersionProductVersion() {
        return versionProductVersion;
    }

    final public String getSignature() {
        return signature;
    }

    final public String getPublicKey() {
        return publicKey;
    }

    // The signed content: every field of the license except the signature, as sorted key=value lines.
    final public String getSignedText() {
        String signedText = "";
        // Reads props, not the fields. A default-constructed record returns an empty string until
        // getEncryptedLicense has filled props.
        List keys = Collections.list(props.propertyNames());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            // Only the exact key s is skipped; pk and the custom keys stay in. For example, props
            // a=1, s=X, pk=Y gives "a=1\npk=Y\n".
            if (key.compareTo("s") != 0) {
                signedText = signedText + key + "=" + props.getProperty(key) + "\n";
            }
        }
        return signedText;
    }

    /**
     * Called only from applyProperties, when an acc entry holds exactly 0 or 1.
     */
    private void setActivationCompleted(boolean aActivationCompleted) {
        activationCompleted = aActivationCompleted;

        // Always clears the activation-required flag and the activation period
        activationRequired = false;
        activationPeriod = 0;
    }

    final public int getDemoTrialCount() {
        return demoTrialCount;
    }

    final public String getDemoTrialNotifySubject() {
        return demoTrialNotifySubject;
    }

    final public int getDemoTrialNotifyTimeout() {
        return demoTrialNotifyTimeout;
    }

    final public String getDemoTrialWarningSubject() {
        return demoTrialWarningSubject;
    }

    final public int getDemoTrialWarningTimeout() {
        return demoTrialWarningTimeout;
    }

    final public boolean isDemoQuickLaunchAds() {
        return demoQuickLaunchAds;
    }

    /**
     * Returns a new map keyed without the csf- prefix, so csf-color=red becomes color=red. When
     * there are no custom string fields the record's own empty map is returned, so anything a
     * caller puts into that result goes into this record's map.
     */
    final public HashMap getCustomStringFields() {
        if (customStringFields.size() > 0) {
            HashMap returnCustomStringFields = new HashMap();
            for (String element : (Set<String>) customStringFields.keySet()) {
                int lengthOfPrefix = "csf-".length();
                // Cutting the first four characters is valid because applyProperties stores only
                // names that pass startsWith("csf-").
                String key = element.substring(lengthOfPrefix, element.length());
                // Looking up the rebuilt prefixed key returns the same entry as looking up element
                // itself.
                Object valueAsObject = customStringFields.get("csf-" + key);
                String value = null;
                if (valueAsObject != null) {
                    value = (String) valueAsObject;
                }
                returnCustomStringFields.put(key, value);
            }
            return returnCustomStringFields;
        } else {
            return customStringFields;
        }
    }

    /**
     * Same prefix stripping for cuf- keys, so cuf-seats=5 becomes seats=5. An empty map is
     * returned directly, not copied.
     */
    final public HashMap getCustomUnlockFields() {
        if (customUnlockFields.size() > 0) {
            HashMap returnCustomUnlockFields = new HashMap();
            for (String element : (Set<String>) customUnlockFields.keySet()) {
                int lengthOfPrefix = "cuf-".length();
                String key = element.substring(lengthOfPrefix, element.length());
                Object valueAsObject = customUnlockFields.get("cuf-" + key);
                String value = null;
                if (valueAsObject != null) {
                    value = (String) valueAsObject;
                }
                returnCustomUnlockFields.put(key, value);
            }
            return returnCustomUnlockFields;
        } else {
            return customUnlockFields;
        }
    }

    /**
     * 0 unless a flcp entry was loaded.
     */
    final public int getFloatingLicenseCount() {
        return floatingLicenseCount;
    }

    final public int getFloatingSingleConcurrentCount() {
        return floatingSingleConcurrentCount;
    }

    /**
     * True only after a flami entry holding exactly 1 has been applied.
     */
    final public boolean isFloatingAllowMultipleInstances() {
        return floatingAllowMultipleInstances;
    }
}
