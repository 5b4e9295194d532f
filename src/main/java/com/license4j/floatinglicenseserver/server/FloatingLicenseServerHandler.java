/*
 * Serves one client connection of a floating license server: it reads a serialized MessageObject
 * from the socket, acts on it and writes a reply. Types 10 to 30 acquire, confirm, validate or
 * release seats on the FloatingLicense entries that the shared LicenseList returns for the
 * product, trying them in turn until one attempt sets type 1. Types 90 and above are admin
 * requests: listing, installing and removing licenses, editing reject-list files under the
 * licenses folder, and usage reports that query the daemon's DAOs and stream CSV text straight to
 * the socket. Apart from types 95, 96, 110 to 114, 121 and 122, admin requests need a loopback,
 * configured admin or same-address peer. The reply is normally the same message with its type set
 * to 1 or a negative code plus a localized text, unless a case wrote its own object or text. The
 * constructor sets the timeout, loads localization and reads admin hosts; run then handles a
 * single request and closes the connection.
 */
package com.license4j.floatinglicenseserver.server;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.license4j.LicenseRecord;
import com.license4j.LicenseUtils;
import com.license4j.MessageObject;
import com.license4j.SystemInfo;
import com.license4j.ValidationStatus;
import com.license4j.floatinglicenseserver.data.AccessRule;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Runnable that holds one accepted socket and the license list; run processes one request on that
 * socket and then closes it.
 */
final public class FloatingLicenseServerHandler implements Runnable {

	/**
	 * The accepted client connection; its remote address feeds the reject-rule checks and the
	 * admin-host test, and the CSV report cases write to its output stream directly.
	 */
	private Socket socket;
	/**
	 * Passed in by the caller and not copied here, so install and remove requests change what
	 * later lookups see.
	 */
	private LicenseList licenseList;
	/**
	 * Remote IP addresses allowed to send restricted admin requests, from the semicolon-separated
	 * AdminHosts setting; empty when that setting is missing or blank.
	 */
	private final List<String> adminHosts;

	/**
	 * Static, so every handler reads the same table and each new constructor replaces it; keys
	 * missing from the custom file fall back to the bundled defaults.
	 */
	private static Properties localization;

	// the server version, sent in the reply to message 96
	private static final String SERVER_VERSION = "466";

    // get a logger instance
    private Logger logger = Logger.getLogger(FloatingLicenseServerHandler.class.getName());

    /**
     * Separate named log for license events such as assignments, rejections, releases, installs
     * and deletions, kept apart from the debug output of the class logger.
     */
    private Logger accessLogger = Logger.getLogger("accesslog"); // get named logger

	/**
	 * Does no socket reading; it only prepares the timeout, the localized texts and the admin host
	 * list that run relies on.
	 */
	public FloatingLicenseServerHandler(Socket socket, LicenseList licenseList) {
		this.socket = socket;
		this.licenseList = licenseList;

		try {
			// A read timeout of 10*1000 = 10000 ms bounds both the stream-header read and
			// readObject in run, so a silent client ends the handler with a timeout instead of
			// blocking it.
			socket.setSoTimeout(10*1000);
		}
		catch (SocketException ex) {
	        logger.error("FloatingLicenseServerHandler101", ex);
		}

        // Bundled defaults are loaded first; if that resource cannot be read the defaults stay
        // empty and only a custom file, if any, supplies texts.
        Properties properties = new Properties();

        try (InputStream stream = getClass().getResourceAsStream("resources/localization.properties")) {
            properties.load(stream);
        }
        catch (Exception ex) {
	        logger.error("FloatingLicenseServerHandler102", ex);
        }

        // Wrapping the defaults in a new Properties makes them a fallback layer: the loads below
        // add overrides, and getProperty checks the overrides before the defaults.
        localization = new Properties(properties);

        // A value starting with 'jar:' selects a resource bundled with this class; any other value
        // names a file in the application's config folder.
        String localizationAndCustomFile = FloatingLicenseServerDaemon.config.getProperty("LocalizationAndCustomFile");
        if(localizationAndCustomFile!=null) {
            if(localizationAndCustomFile.startsWith("jar:")) { // the localization file is stored in the jar file
                // Dropping the first four characters removes the 'jar:' prefix, so
                // 'jar:custom.properties' resolves to the resource 'resources/custom.properties'.
                try (InputStream stream = getClass().getResourceAsStream("resources/" + localizationAndCustomFile.substring(4, localizationAndCustomFile.length()))) {
                    localization.load(stream);
                }
                catch (Exception ex) {
                    logger.error("FloatingLicenseServerHandler103", ex);
                }
            }
            else { // the localization file is stored in the config folder
                BufferedReader reader = null;
                try {
                    // The path is built from the fls.localapppath system property; a missing or
                    // unreadable file is logged and the defaults stay in use.
                    reader = new BufferedReader(new FileReader(System.getProperty("fls.localapppath") + "/config/" + localizationAndCustomFile));
                    localization.load(reader);
                }
                catch (Exception ex) {
                    logger.error("FloatingLicenseServerHandler104", ex);
                }
                finally {
                    // Closing in finally releases the reader even when load throws.
                    try {
                        if(reader!=null){
                            reader.close();
                        }
                    }
                    catch (Exception ex) {
                        logger.error("FloatingLicenseServerHandler105", ex);
                    }
                }
            }
        }

        String adminHostsSetting = FloatingLicenseServerDaemon.config.getProperty("AdminHosts");

		if((adminHostsSetting!=null) && (!adminHostsSetting.trim().isEmpty())) {
			adminHosts = Arrays.asList(adminHostsSetting.split(";"));
		}
		else{
			adminHosts = new ArrayList<String>();
		}

	}

	@Override
	public final void run() {
		// Both streams stay null if creation fails below.
		ObjectInputStream objectInputStream = null;
		ObjectOutputStream objectOutputStream = null;

		try {
			// The ObjectInputStream constructor blocks until the client's stream header arrives,
			// so a slow client hits the ten-second timeout here.
			objectInputStream = new ObjectInputStream(this.socket.getInputStream());
			// Creating the output stream writes its own header to the client before any reply
			// object.
			objectOutputStream = new ObjectOutputStream(this.socket.getOutputStream());
		}
		catch (InterruptedIOException ex) {

			// InterruptedIOException is caught ahead of IOException because it is a subclass; a
			// socket read timeout during the header read lands in this block.
			try {
				if(objectInputStream!=null){
					objectInputStream.close();
				}

				if(!this.socket.isClosed()){
					this.socket.close();
				}
			}
			catch (IOException closeException) {
				logger.error("FloatingLicenseServerHandler106", closeException);
			}

			logger.error("FloatingLicenseServerHandler107", ex);
		}
		catch (IOException ex) {

			// Other I/O failures close the input stream, if it was created, together with the
			// socket.
			try {
				if(!socket.isClosed()){
					if(objectInputStream!=null){
						objectInputStream.close();
					}

					socket.close();
				}
			}
			catch (IOException closeException) {
				logger.error("FloatingLicenseServerHandler108", closeException);
			}

			logger.error("FloatingLicenseServerHandler109", ex);
		}

		// The finally block at the end returns after the first pass, so this loop handles one
		// request per connection, and every break also leaves through that finally.
		while (true) {
			try {
				// Set by the cases that write their own response object, so the shared reply write
				// at the end is skipped for them.
				boolean replied = false;
				Object receivedObject;

				// Anything other than a MessageObject ends the connection without a reply; a
				// closed stream or a timeout throws IOException instead.
				if (!((receivedObject = objectInputStream.readObject()) instanceof MessageObject)) {
					break;
				}

				MessageObject localClientMessage = (MessageObject) receivedObject;

				localClientMessage.onReceive();

				// client requests
				if(((localClientMessage.getMessageType() >= 10) && (localClientMessage.getMessageType() <= 30))) {

					// A parameter 'first|second' supplies two optional filters and '*' on either
					// side means no filter: 'A|*' gives firstFilter 'A' and secondFilter null,
					// while a null parameter or one shorter than three characters leaves both
					// null.
					String firstFilter = null;
					String secondFilter = null;

					if((localClientMessage.getParameter()!=null) && (localClientMessage.getParameter().length()>=3)){
						// A parameter of three or more characters without '|' makes indexOf return
						// -1, so substring throws and the RuntimeException handler closes the
						// connection.
						firstFilter = localClientMessage.getParameter().substring(0, localClientMessage.getParameter().indexOf("|"));
						if(firstFilter.compareToIgnoreCase("*")==0){
							firstFilter = null;
						}
						secondFilter = localClientMessage.getParameter().substring(localClientMessage.getParameter().indexOf("|")+1, localClientMessage.getParameter().length());
						if(secondFilter.compareToIgnoreCase("*")==0){
							secondFilter = null;
						}
					}

					// Candidates for the product after filtering; the loop below tries them in
					// list order.
					ArrayList<FloatingLicense> matchingLicenses = licenseList.getLicenseByProductId(localClientMessage.getProductID(), firstFilter, secondFilter);

					// With no candidates the reply is -1 with the not-found text and the loop
					// below has nothing to iterate.
					if(matchingLicenses.isEmpty()) {
						localClientMessage.setMessageType(-1);
						localClientMessage.setMessage(localization.getProperty("License_not_Found"));
						accessLogger.info("License not found. " + LicenseUtils.describeRequest(localClientMessage.getProductID(), firstFilter, secondFilter, localClientMessage));
						if(logger.isDebugEnabled()) {
							logger.debug("License not found. " + "(product id: " + localClientMessage.getProductID() + "    user: " + (localClientMessage.getUsername()==null || localClientMessage.getUsername().isEmpty() ? "null" :localClientMessage.getUsername())  + "    host: " + (localClientMessage.getHostname()==null || localClientMessage.getHostname().isEmpty() ? "null" :localClientMessage.getHostname()) + ")");
						}
					}

					// The requested operation is saved because each attempt overwrites the message
					// type with its result; an acquire that gets -2 on the first license must
					// still run case 10 on the second.
					int requestType = localClientMessage.getMessageType();
					// The reply carries the result of the last attempt, unless an earlier attempt
					// set type 1 and stopped the loop.
					for(FloatingLicense activeLicense: matchingLicenses){
						// Stays null unless the list has more than one entry and one of them
						// carries the license ID named in the request; with several matches the
						// last one wins.
						FloatingLicense license = null;
						if(localClientMessage.getMessageType() == 1) break; // served by an earlier license; else the next license is tried

						// Messages with activation policy 1 skip all processing, so the reply
						// keeps the request type; a validate request is then turned into 1 after
						// the dispatch.
						if(!(localClientMessage.getActivationPolicy() == 1)) {
							// find the license whose ID is given in the request
							if(matchingLicenses.size()>1) {
								for (int i = 0; i < matchingLicenses.size(); i++) {
									if(matchingLicenses.get(i).getLicenseID() == localClientMessage.getLicenseID()){
										license = matchingLicenses.get(i);
									}
								}
							}

							// set when this license is not valid but another license in the list is
							boolean otherLicenseValid = false;
							// Only checked when the current candidate is not valid: a valid
							// license elsewhere in the list makes acquire, and the
							// current-candidate paths of confirm and release, pass over this one
							// so that the valid license is used on its own iteration.
							if(matchingLicenses.size()>1 && activeLicense.getValidationStatus()!=ValidationStatus.LICENSE_VALID){
								for (int i = 0; i < matchingLicenses.size(); i++) {
									if(matchingLicenses.get(i).getValidationStatus() == ValidationStatus.LICENSE_VALID){
										otherLicenseValid = true;
										break;
									}
								}	
							}

							// Switches on the saved request type, not on the message's current
							// type, which earlier iterations may have changed.
							switch (requestType) {
							case 10: // acquire

								// Reject rules for this license are matched against username,
								// hostname and remote IP before a seat is taken; a rejected client
								// gets -3 and the next candidate is still tried.
								if((activeLicense!=null) && LicenseUtils.isRejected(activeLicense.getLicenseID(), localClientMessage.getUsername(), localClientMessage.getHostname(), this.socket.getInetAddress().getHostAddress())) {
									localClientMessage.setMessageType(-3);
									localClientMessage.setMessage(localization.getProperty("Client_Rejected"));
									accessLogger.info("Client rejected. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
								}
								else if((otherLicenseValid == false) && (activeLicense.acquireLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID(), localClientMessage.getClientInfo(), this.socket.getInetAddress().getHostAddress()))){
									// acquireLicense returned true, so type 1 stops the loop at
									// the next iteration and the license text goes back with the
									// reply.
									localClientMessage.setMessageType(1);
									localClientMessage.setLicenseText(activeLicense.getLicenseText());
									accessLogger.info("License assigned. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
									if(logger.isDebugEnabled()) {
										logger.debug("License assigned. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
									}
								}
								else {
									// A superseded license answers like a missing one with -1,
									// while a license without a free seat answers -2, giving the
									// client different codes for the two cases.
									if(activeLicense.getSupersededBy() != null){
										localClientMessage.setMessageType(-1);
										localClientMessage.setMessage(localization.getProperty("License_not_Found"));
										accessLogger.info("License superseded. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
									}
									else {
										localClientMessage.setMessageType( -2);
										localClientMessage.setMessage(localization.getProperty("License_not_Available"));
										accessLogger.info("License not available. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
										if(logger.isDebugEnabled()) {
											logger.debug("License not available. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
										}
									}
								}
								break;
							case 20: // confirm
								// These flags keep a rejected license from being requested again
								// below and make the final error -3 instead of -1.
								boolean licenseRejected = false;
								boolean activeLicenseRejected = false;

								// A client matched by a reject rule loses any seat it holds on the
								// named license before the code moves on.
								if((license != null) && LicenseUtils.isRejected(license.getLicenseID(), localClientMessage.getUsername(), localClientMessage.getHostname(), this.socket.getInetAddress().getHostAddress())) {
									localClientMessage.setMessageType(-3);
									localClientMessage.setMessage(localization.getProperty("Client_Rejected"));
									license.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID());						        				
									licenseRejected = true;
								}
								if((activeLicense != null) && LicenseUtils.isRejected(activeLicense.getLicenseID(), localClientMessage.getUsername(), localClientMessage.getHostname(), this.socket.getInetAddress().getHostAddress())) {
									localClientMessage.setMessageType(-3);
									localClientMessage.setMessage(localization.getProperty("Client_Rejected"));
									activeLicense.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID());
									activeLicenseRejected = true;
								}
								// First choice is the license the client named; on success the
								// seat on the current candidate is released when it is a different
								// license, so the client ends up holding one of the two.
								if((licenseRejected == false) && (license != null) && (license.requestLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), false, localClientMessage.getClientID(), localClientMessage.getClientInfo(), this.socket.getInetAddress().getHostAddress()))) {
									localClientMessage.setMessageType(1);
									localClientMessage.setMessage(localization.getProperty("License_Confirmed"));
									localClientMessage.setLicenseText(license.getLicenseText());
									if((activeLicense != null) && license.getLicenseID() != activeLicense.getLicenseID()){
										activeLicense.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID());
									}
								}
								else {
									// Fallback to the current candidate, unless it was rejected or
									// a valid alternative exists; requestLicense gets false as its
									// third argument here, whereas validate passes true.
									if((activeLicenseRejected == false) && (otherLicenseValid == false) && (activeLicense != null) && (activeLicense.requestLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), false, localClientMessage.getClientID(), localClientMessage.getClientInfo(), this.socket.getInetAddress().getHostAddress()))) {
										localClientMessage.setMessageType(1);
										localClientMessage.setMessage(localization.getProperty("License_Confirmed"));
										localClientMessage.setLicenseText(activeLicense.getLicenseText());
										if((license != null) && license.getLicenseID() != activeLicense.getLicenseID()){
											license.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID());
										}

										// if license is assigned now, release all other
										for (FloatingLicense otherLicense : matchingLicenses) {
											if(activeLicense.getLicenseID()!=otherLicense.getLicenseID()){
												otherLicense.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID());
											}
										}

										if(logger.isDebugEnabled()) {
											logger.debug("License confirmed by ValidateLicenseFileFloatingTimerTask. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
										}
									}
									else {
										// Neither attempt succeeded: -3 when a reject rule caused
										// it, otherwise -1 with the cannot-confirm text, and the
										// loop goes on to the next candidate.
										if((licenseRejected == false) && (activeLicenseRejected == false)) {
											localClientMessage.setMessageType(-1);
											localClientMessage.setMessage(localization.getProperty("License_cannot_Confirmed"));
										}
										else{
											localClientMessage.setMessageType(-3);
											localClientMessage.setMessage(localization.getProperty("Client_Rejected"));										
										}
									}
								}
								break;
							case 21: // validate
								// Only a successful request sets 1; a failed validate leaves type
								// 21, which the check after the dispatch also turns into 1.
								if((activeLicense != null)){
									if(activeLicense.requestLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), true, localClientMessage.getClientID(), localClientMessage.getClientInfo(), this.socket.getInetAddress().getHostAddress())) {
										localClientMessage.setMessageType(1);
										localClientMessage.setMessage(localization.getProperty("License_Confirmed"));
									}
								}
								break;
							case 30: // release

								// The named license is released first; continue skips the rest of
								// this case, and the next iteration sees type 1 and stops the
								// loop.
								if((license != null) && (license.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID()))) {
									localClientMessage.setMessageType(1);
									localClientMessage.setMessage(localization.getProperty("License_Released"));
									continue;
								}

								// The current candidate is released only when no valid alternative
								// exists; otherwise control reaches the -1 below and the valid
								// license is tried on its own iteration.
								if((otherLicenseValid == false)){
									if((activeLicense != null)){
										if(activeLicense.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID())) {
											localClientMessage.setMessageType(1);
											localClientMessage.setMessage(localization.getProperty("License_Released"));

											accessLogger.info("License released. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
											if(logger.isDebugEnabled()) {
												logger.debug("License released. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
											}
											continue;
										}
									}
								}

								// no license could be released
								localClientMessage.setMessageType(-1);
								// Reached when nothing was released; with more candidates the loop
								// keeps going and a later success replaces this -1.
								localClientMessage.setMessage(localization.getProperty("License_cannot_Released1"));
								if(logger.isDebugEnabled()) {
									logger.debug("License not released. " + LicenseUtils.describeClient(activeLicense, localClientMessage) + " " + LicenseUtils.describeLicense(activeLicense));
								}

								break;
							}
						}
					}

				}
				// admin requests
				else if(localClientMessage.getMessageType()>=90) {
					// only the listed requests are accepted from any host, all others need a local or admin host
					if((localClientMessage.getMessageType()!=95) && (localClientMessage.getMessageType()!=96) && (localClientMessage.getMessageType()!=110)
							 && (localClientMessage.getMessageType()!=111) && (localClientMessage.getMessageType()!=112) && (localClientMessage.getMessageType()!=113) && (localClientMessage.getMessageType()!=114)
							 && (localClientMessage.getMessageType()!=121) && (localClientMessage.getMessageType()!=122)
							 && (!this.socket.getInetAddress().getHostAddress().startsWith("127.")) && (!adminHosts.contains(this.socket.getInetAddress().getHostAddress())) 
							 && (!this.socket.getInetAddress().getHostAddress().equalsIgnoreCase(this.socket.getLocalAddress().getHostAddress()))) {
						// A restricted type from a peer that is not loopback (an address starting
						// with '127.'), not listed in AdminHosts and not the server's own local
						// address gets -1 with the peer's IP appended to the text.
						localClientMessage.setMessageType(-1);
						localClientMessage.setMessage(localization.getProperty("Admin_Hosts_Error1") + this.socket.getInetAddress().getHostAddress());
						if(logger.isDebugEnabled()) {
							logger.debug("Host (IP: " + this.socket.getInetAddress().getHostAddress() + ") is not in Admin Hosts list. " + LicenseUtils.describeMessage(localClientMessage));
						}

					}
					else {

						// Types 90 and above that match no case below leave the message untouched,
						// so it is echoed back as received.
						switch (localClientMessage.getMessageType()) {
						// Case 95 has no body and falls into case 90, so both send the license
						// list, and 95 passes the admin-host check from any peer.
						case 95:

						case 90: // send the license list
							if(!this.socket.isClosed()) {
								// reset clears the stream's handle table, so the current state of
								// licenseList is serialized in full rather than as a
								// back-reference to an object already written.
								objectOutputStream.reset();
								objectOutputStream.writeObject(licenseList);
								objectOutputStream.flush();
								replied = true;
							}
							break;
						case 91: // install a license
							try {
								// The LicenseRecord built from the text supplies the license ID
								// used for the lookup and file names below; if construction
								// throws, the catch reports -1 with the exception text.
								LicenseRecord localLicenseData = new LicenseRecord(localClientMessage.getLicenseText(), null);

								// addLicense returns 1 on success or a negative code, each mapped
								// below to a localized text; any other value leaves the type at 91
								// and the message is echoed back as received.
								int result = licenseList.addLicense(localClientMessage.getLicenseText());

								// Looked up after adding, so on success it is the new entry that
								// the access log describes.
								FloatingLicense license = licenseList.getLicenseByLicenseId(localLicenseData.getLicenseId());

								switch(result){
								case -12:
									localClientMessage.setMessageType(-1);
									localClientMessage.setMessage(localization.getProperty("Incorrect_System_Time"));
									break;							
								case -11:
									localClientMessage.setMessageType(-1);
									localClientMessage.setMessage(localization.getProperty("HardwareID_Mismatch"));
									break;
								case -10:
									localClientMessage.setMessageType(-1);
									localClientMessage.setMessage(localization.getProperty("License_cannot_Obtained"));
									break;
								case -9:
									localClientMessage.setMessageType(-1);
									localClientMessage.setMessage(localization.getProperty("Invalid_License"));
									break;
								case -2:
									localClientMessage.setMessageType(-1);
									localClientMessage.setMessage(localization.getProperty("License_Already_Installed"));
									break;
								case -1:
									localClientMessage.setMessageType(-1);
									localClientMessage.setMessage(localization.getProperty("Updated_License_Installed"));
									break;
								case 1:
									// The old license file and reject-list file for this ID are
									// deleted before the new text is written, so a reinstalled
									// license starts without a reject-list file.
									FileUtils.deleteQuietly(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + localLicenseData.getLicenseId() + ".l4j"));
									FileUtils.deleteQuietly(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + localLicenseData.getLicenseId() + ".rejected"));
									FileUtils.writeStringToFile(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + localLicenseData.getLicenseId() + ".l4j"), localClientMessage.getLicenseText());
									accessLogger.info("License installed. " + LicenseUtils.describeClient(license, localClientMessage) + " " + LicenseUtils.describeLicense(license));
									localClientMessage.setMessageType(1);
									localClientMessage.setMessage(localization.getProperty("License_Installed"));
									break;
								}
							}
							catch (Exception ex) {
								localClientMessage.setMessageType(-1);
								localClientMessage.setMessage("License security exception, invalid license: " + ex.getLocalizedMessage());
							}
							break;
						case 92: // remove a license
							long longLicenseID = localClientMessage.getLicenseID();
							// Fetched before removal so the access log can still describe the
							// license that was deleted.
							FloatingLicense license = licenseList.getLicenseByLicenseId(longLicenseID);
							// removeLicense results -1 and -2 map to the not-exists and
							// no-licenses texts; only on 1 are the license's .l4j and .rejected
							// files deleted.
							switch(licenseList.removeLicense(longLicenseID)){
							case -1:
								localClientMessage.setMessageType(-1);
								localClientMessage.setMessage(localization.getProperty("License_not_Exists"));
								break;
							case -2:
								localClientMessage.setMessageType( -1);
								localClientMessage.setMessage(localization.getProperty("No_Licenses_Installed"));
								break;
							case 1:
								FileUtils.deleteQuietly(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + longLicenseID + ".l4j"));
								FileUtils.deleteQuietly(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + longLicenseID + ".rejected"));
								localClientMessage.setMessageType(1);
								localClientMessage.setMessage(localization.getProperty("License_Removed"));
								accessLogger.info("License deleted. " + LicenseUtils.describeClient(license, localClientMessage) + " " + LicenseUtils.describeLicense(license));
								break;
							} 
							break;
						case 93: // system information
							// Lines are joined with '\n': OS name, OS version, Java version and
							// architecture, then each hardware ID that is not null, giving four to
							// six lines.
							String systemInformation = SystemInfo.getOsName();
							systemInformation = systemInformation + "\n"+ SystemInfo.getOsVersion();
							systemInformation = systemInformation + "\n" + SystemInfo.getJavaVersion();
							systemInformation = systemInformation + "\n" + SystemInfo.getArchitecture();
							for (String hardwareId : new String[] { SystemInfo.getPrimaryId(), SystemInfo.getSecondaryId() }) {
								if (hardwareId != null) {
									systemInformation = systemInformation + "\n" + hardwareId;
								}
							}

							localClientMessage.setMessageType(1);
							localClientMessage.setMessage(systemInformation);
							break;
						case 94: // release a license of a client
							long releaseLicenseID = localClientMessage.getLicenseID();

							// Reuses the license variable declared in case 92, which shares the
							// switch scope; the reply is -1 when the ID is unknown or
							// releaseLicense returns false for this client.
							if((license = licenseList.getLicenseByLicenseId(releaseLicenseID)) != null) {
								if((license.releaseLicense(localClientMessage.getHostname(), localClientMessage.getUsername(), localClientMessage.getClientID()))) {
									localClientMessage.setMessageType(1);
								}
								else {
									localClientMessage.setMessageType(-1);
								}
							}
							else {
								localClientMessage.setMessageType(-1);
							}
							break;
						case 96: // send the message back
							if(!this.socket.isClosed()) {
								// The version string travels back in the parameter field of the
								// echoed message.
								localClientMessage.setParameter(SERVER_VERSION);
								objectOutputStream.reset();
								objectOutputStream.writeObject(localClientMessage);
								objectOutputStream.flush();
								replied = true;
							}
							break;
						case 130: // server time
							if(!this.socket.isClosed()) {
								objectOutputStream.reset();
								// The server's current Calendar is sent in place of the message,
								// so the caller reads a Calendar object rather than a
								// MessageObject.
								objectOutputStream.writeObject(Calendar.getInstance());
								objectOutputStream.flush();
								replied = true;
							}
							break;
						case 110: // usage records as CSV
							long usageLicenseID = localClientMessage.getLicenseID();
							try {
								// Rows go to the socket stream as plain text; closing the writer
								// closes that stream and the socket, so the reply write after the
								// dispatch fails and the client receives only the CSV lines.
								PrintWriter printWriter = new PrintWriter(this.socket.getOutputStream(), true);
								// Selects every usage record whose column a0 equals the requested
								// license ID, each written through getCSVLine.
								List<DBHistoricalLicenseUsageRecord> records = FloatingLicenseServerDaemon.usageRecordDao.query(FloatingLicenseServerDaemon.usageRecordDao.queryBuilder().where().eq("a0", usageLicenseID).prepare());
								for(int l=0;l<records.size();l++) {
									DBHistoricalLicenseUsageRecord historicalLicenseUsageRecord = records.get(l);
									printWriter.write(historicalLicenseUsageRecord.getCSVLine() + "\r\n");
								}

								printWriter.flush();
								printWriter.close();
							}
							catch(Exception ex) {
								localClientMessage.setMessageType(-1);
								logger.error("FloatingLicenseServerHandler111", ex);
							}
							break;
						case 119: // delete old usage data
							long deleteLicenseID = localClientMessage.getLicenseID();
							String olderThanDays = localClientMessage.getParameter();

							// The cutoff is in milliseconds: a parameter of '7' gives now minus
							// 7*86,400,000 = 604,800,000 ms, and a non-numeric parameter throws
							// NumberFormatException, which the RuntimeException handler catches.
							long olderThanDate = System.currentTimeMillis()-(Long.parseLong(olderThanDays)*24l*60l*60l*1000l);

							try {
								// The two deletes are independent: a failure on the record table
								// is logged and the count table is still pruned, and the reply is
								// 1 either way.
								try {
									DeleteBuilder deleteBuilder =  FloatingLicenseServerDaemon.usageRecordDao.deleteBuilder();
									// Removes records for this license whose a3 value is earlier
									// than the cutoff; the count table below compares a1 instead.
									deleteBuilder.where().eq("a0", deleteLicenseID).and().lt("a3", new Date(olderThanDate));
									deleteBuilder.delete();
								}
								catch(Exception ex) {
									logger.error("FloatingLicenseServerHandler115", ex);
								}

								try {
									DeleteBuilder deleteBuilder =  FloatingLicenseServerDaemon.usageCountDao.deleteBuilder();
									deleteBuilder.where().eq("a0", deleteLicenseID).and().lt("a1", new Date(olderThanDate));
									deleteBuilder.delete();
								}
								catch(Exception ex) {
									logger.error("FloatingLicenseServerHandler116", ex);
								}
								localClientMessage.setMessageType(1);
							}
							catch(Exception ex) {
								localClientMessage.setMessageType(-1);
								logger.error("FloatingLicenseServerHandler113", ex);
							}
							break;
						case 115: // usage by session
							long sessionLicenseID = localClientMessage.getLicenseID();
							String olderThanDays2 = localClientMessage.getParameter();

							// Same day-based cutoff as case 119, here used as a lower bound on the
							// rows returned.
							long olderThanDate2 = System.currentTimeMillis()-(Long.parseLong(olderThanDays2)*24l*60l*60l*1000l);

							GenericRawResults<String[]> rawRecords = null;
							try {
								PrintWriter printWriter = new PrintWriter(this.socket.getOutputStream(), true);

								// The cutoff is formatted as 'yyyy-MM-dd HH:mm:ss' in the JVM's
								// default time zone and compared with a3; rows come back as string
								// arrays in a3 order.
								rawRecords = FloatingLicenseServerDaemon.usageRecordDao.queryRaw("select \"a1\",\"a2\",\"a3\",\"a4\",\"a5\" from t2 where \"a0\"=" + sessionLicenseID + " and \"a3\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(olderThanDate2)) + "' order by \"a3\"");

								// The header names the five columns; the two text columns pass
								// through csvField and the duration is parsed as a long before
								// printing, so a non-numeric value ends in the catch.
								printWriter.write("Username,Hostname,Lease Time,Remove Time, Duration (in seconds)\r\n");
								for (String[] resultArray : rawRecords) {
									printWriter.write(DBHistoricalLicenseUsageRecord.csvField(resultArray[0]) + "," + DBHistoricalLicenseUsageRecord.csvField(resultArray[1]) + "," + resultArray[2] + "," + resultArray[3] + "," + Long.parseLong(resultArray[4]) + "\r\n");
								}
								rawRecords.close();

								printWriter.flush();
								printWriter.close();
							}
							catch(Exception ex) {
								localClientMessage.setMessageType(-1);
								logger.error("FloatingLicenseServerHandler114", ex);
							}
							finally {
								// the query's results are closed on every path
								IOUtils.closeQuietly(rawRecords);
							}

							break;
						case 111: // usage per user by day
						case 112: // usage per user by month
						case 113: // total usage by day
						case 114: // total usage by month
						case 121: // usage counts by hour
						case 122: // usage counts by hour, aggregated by day
							long reportLicenseID = localClientMessage.getLicenseID();
							String olderThanDays3 = localClientMessage.getParameter();
							// Hour bounds default to '0' and are used only by types 121 and 122.
							String startHour = "0";
							String endHour = "0";
							if(localClientMessage.getMessageType() == 121 || localClientMessage.getMessageType() == 122) {
								// For 121 and 122 the parameter reads 'days-start-end': '7-8-17'
								// gives 7 days and hours 8 through 16, because the queries keep
								// hour >= 8 and hour < 17.
								olderThanDays3 = olderThanDays3.substring(0, localClientMessage.getParameter().indexOf("-"));
								// With a single '-' in the parameter the start-hour substring
								// throws, both hours stay '0', and the condition hour >= 0 and
								// hour < 0 selects no rows.
								try {
									startHour = localClientMessage.getParameter().substring(localClientMessage.getParameter().indexOf("-") + 1, localClientMessage.getParameter().lastIndexOf("-"));
									endHour = localClientMessage.getParameter().substring(localClientMessage.getParameter().lastIndexOf("-") + 1, localClientMessage.getParameter().length());
								}
								catch(Exception ex) {
									// hours stay 0 if they are not given
								}
							}

							long historicalUsageTime = 0;
							// Daily types look back the given number of days; monthly types (112,
							// 114, 122) count 30-day months, so '2' means 2*30*86,400,000 =
							// 5,184,000,000 ms.
							if(localClientMessage.getMessageType() == 111 || localClientMessage.getMessageType() == 113 || localClientMessage.getMessageType() == 121) {
								historicalUsageTime = System.currentTimeMillis()-(Long.parseLong(olderThanDays3)*24l*60l*60l*1000l);
							}
							else if(localClientMessage.getMessageType() == 112 || localClientMessage.getMessageType() == 114 || localClientMessage.getMessageType() == 122) {
								historicalUsageTime = System.currentTimeMillis()-(Long.parseLong(olderThanDays3)*30l*24l*60l*60l*1000l);
							}

							rawRecords = null; // declared in case 115
							// The second result set holds the aggregated rows; the first serves
							// only 111 and 112, listing the distinct a1 and a2 pairs.
							GenericRawResults<String[]> rawRecords2 = null;
							try {
								PrintWriter printWriter = new PrintWriter(this.socket.getOutputStream(), true);

								if(localClientMessage.getMessageType() == 111 || localClientMessage.getMessageType() == 112) {
									// Distinct a1 and a2 pairs after the cutoff, printed as
									// 'a1@a2' lines ahead of the totals.
									rawRecords = FloatingLicenseServerDaemon.usageRecordDao.queryRaw("select \"a1\",\"a2\" from t2 where \"a0\"=" + reportLicenseID + " and \"a3\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' group by \"a1\",\"a2\" order by \"a1\",\"a2\" asc");
								}

								if(localClientMessage.getMessageType() == 111) {
									// Sums a5 per day and per a1/a2 pair, with the day rebuilt
									// from year, month and day of a3.
									rawRecords2 = FloatingLicenseServerDaemon.usageRecordDao.queryRaw("select \"a1\",\"a2\",year(\"a3\"),month(\"a3\"),day(\"a3\"),sum(\"a5\") from t2 where \"a0\"=" + reportLicenseID + " and \"a3\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' group by year(\"a3\"),month(\"a3\"),day(\"a3\"),\"a1\",\"a2\" order by year(\"a3\"),month(\"a3\"),day(\"a3\"),\"a1\",\"a2\" asc");
								}
								else if(localClientMessage.getMessageType() == 112) {
									rawRecords2 = FloatingLicenseServerDaemon.usageRecordDao.queryRaw("select \"a1\",\"a2\",year(\"a3\"),month(\"a3\"),sum(\"a5\") from t2 where \"a0\"=" + reportLicenseID + " and \"a3\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' group by year(\"a3\"),month(\"a3\"),\"a1\",\"a2\" order by year(\"a3\"),month(\"a3\"),\"a1\",\"a2\" asc");
								}
								else if(localClientMessage.getMessageType() == 113) {
									rawRecords2 = FloatingLicenseServerDaemon.usageRecordDao.queryRaw("select year(\"a3\"),month(\"a3\"),day(\"a3\"),sum(\"a5\") from t2 where \"a0\"=" + reportLicenseID + " and \"a3\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' group by year(\"a3\"),month(\"a3\"),day(\"a3\") order by year(\"a3\"),month(\"a3\"),day(\"a3\") asc");
								}
								else if(localClientMessage.getMessageType() == 114) {
									rawRecords2 = FloatingLicenseServerDaemon.usageRecordDao.queryRaw("select year(\"a3\"),month(\"a3\"),sum(\"a5\") from t2 where \"a0\"=" + reportLicenseID + " and \"a3\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' group by year(\"a3\"),month(\"a3\") order by year(\"a3\"),month(\"a3\") asc");
								}
								else if(localClientMessage.getMessageType() == 121) {
									// Hourly rows from the count table inside the requested hour
									// window, without grouping, so every stored row in range
									// appears.
									rawRecords2 = FloatingLicenseServerDaemon.usageCountDao.queryRaw("select year(\"a1\"),month(\"a1\"),day(\"a1\"),hour(\"a1\"),\"a2\",\"a3\" from t1 where \"a0\"=" + reportLicenseID + " and \"a1\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' and hour(\"a1\") >= " + Integer.parseInt(startHour) + " and hour(\"a1\") < " + Integer.parseInt(endHour) + " order by year(\"a1\"),month(\"a1\"),day(\"a1\"),hour(\"a1\") asc");
								}
								else if(localClientMessage.getMessageType() == 122) {
									// Per-day aggregation of the hourly rows inside the window:
									// the sum of a2 and the maximum of a3.
									rawRecords2 = FloatingLicenseServerDaemon.usageCountDao.queryRaw("select year(\"a1\"),month(\"a1\"),day(\"a1\"),sum(\"a2\"),max(\"a3\") from t1 where \"a0\"=" + reportLicenseID + " and \"a1\" > '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(historicalUsageTime)) + "' and hour(\"a1\") >= " + Integer.parseInt(startHour) + " and hour(\"a1\") < " + Integer.parseInt(endHour) + " group by year(\"a1\"),month(\"a1\"),day(\"a1\") order by year(\"a1\"),month(\"a1\"),day(\"a1\") asc");
								}

								// For 111 and 112 the pair list is written before the aggregated
								// rows.
								if(localClientMessage.getMessageType() == 111 || localClientMessage.getMessageType() == 112) {
									for (String[] resultArray : rawRecords) {
										printWriter.write(resultArray[0] + "@" + resultArray[1] + "\r\n");
									}
									rawRecords.close();
								}

								if(rawRecords2!=null) {
									if(localClientMessage.getMessageType() == 111) {
										for (String[] resultArray : rawRecords2) {
											// Summed durations are divided by 60 with integer
											// division, turning the seconds named in the case 115
											// header into whole minutes: 150 becomes 2.
											printWriter.write(resultArray[0] + "@" + resultArray[1] + "," + resultArray[2] + "-" + resultArray[3] + "-" + resultArray[4] + "," + Long.parseLong(resultArray[5])/60l + "\r\n");
										}
									}
									else if(localClientMessage.getMessageType() == 112) {
										for (String[] resultArray : rawRecords2) {
											printWriter.write(resultArray[0] + "@" + resultArray[1] + "," + resultArray[2] + "-" + resultArray[3] + "," + Long.parseLong(resultArray[4])/60l + "\r\n");
										}
									}							
									else if(localClientMessage.getMessageType() == 113) {
										for (String[] resultArray : rawRecords2) {
											printWriter.write(resultArray[0] + "-" + resultArray[1] + "-" + resultArray[2] + "," + Long.parseLong(resultArray[3])/60l + "\r\n");
										}
									}
									else if(localClientMessage.getMessageType() == 114) {
										for (String[] resultArray : rawRecords2) {
											printWriter.write(resultArray[0] + "-" + resultArray[1] + "," + Long.parseLong(resultArray[2])/60l + "\r\n");
										}
									}
									else if(localClientMessage.getMessageType() == 121) {
										for (String[] resultArray : rawRecords2) {
											// Hourly lines read 'year-month-day hour,a2,a3' with
											// values printed as the database returned them.
											printWriter.write(resultArray[0] + "-" + resultArray[1] + "-" + resultArray[2] + " " + resultArray[3] + "," + resultArray[4] + "," + resultArray[5] +"\r\n");
										}
									}
									else if(localClientMessage.getMessageType() == 122) {
										for (String[] resultArray : rawRecords2) {
											printWriter.write(resultArray[0] + "-" + resultArray[1] + "-" + resultArray[2] + "," + resultArray[3] +"," + resultArray[4] +"\r\n");
										}
									}
									rawRecords2.close();
								}

								printWriter.flush();
								printWriter.close();
							}
							catch(Exception ex) {
								localClientMessage.setMessageType(-1);
								logger.error("FloatingLicenseServerHandler112", ex);						}
							finally {
								// closeQuietly accepts null, so whichever branch ran and whether
								// or not a query failed, both result sets are closed here.
								IOUtils.closeQuietly(rawRecords);
								IOUtils.closeQuietly(rawRecords2);
							}

							break;
						case 101: // read the reject list
							long longLicenseID1 = localClientMessage.getLicenseID();

							LicenseUtils.ensureRejectListFile(longLicenseID1);

							String savedList = FileUtils.readFileToString(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + localClientMessage.getLicenseID() + ".rejected"), "UTF-8");
							// The file text is framed with the license ID on both sides: ID 42 and
							// content 'X' give '42-X-42', and case 102 expects the same framing
							// back.
							savedList = String.valueOf(localClientMessage.getLicenseID()) + "-" + savedList + "-" + localClientMessage.getLicenseID();

							localClientMessage.setMessageType(1);
							localClientMessage.setMessage(savedList);
							break;
						case 102: // write the reject list

							String listText = localClientMessage.getParameter();
							boolean allowList = false;
							String prefix = String.valueOf(localClientMessage.getLicenseID()) + "-";
							String suffix = "-" + String.valueOf(localClientMessage.getLicenseID());
							// A parameter not framed as '<id>-...-<id>' for this message's license
							// ID is refused with -1 and nothing is written.
							if(listText.startsWith(prefix) && listText.endsWith(suffix)){

								listText = listText.substring(prefix.length(), listText.length()-suffix.length());
								if((listText!=null) && !listText.isEmpty()) {
									ArrayList<AccessRule> ruleList = new ArrayList<AccessRule>();

									Scanner scanner = new Scanner(listText);
									while (scanner.hasNextLine()) {
										String line = scanner.nextLine();
										// Lines containing '@' become AccessRule entries,
										// bracketed section headers switch between allow and
										// reject mode, and every other line is dropped.
										if (line != null && !line.isEmpty() && line.length() > 0 && line.contains("@")) {
											AccessRule rule = new AccessRule(line);
											// a small value is a duration in minutes, turn it into a point in time
											if((rule.getUntil()>0) && (rule.getUntil()<=999999)){
												rule.setUntil(System.currentTimeMillis() + (rule.getUntil()*60*1000));
											}
											ruleList.add(rule);
										}
										else if (line != null && !line.isEmpty() && line.length() > 0 && line.contains("[") && line.contains("]")) {
											// The last header seen decides the mode, and with no
											// header the list is written as a reject list.
											if(line.contains("[AllowList]")) {
												allowList = true;
											}
											else if(line.contains("[RejectList]")) {
												allowList = false;
											}
										}
									}
									// Rules are re-serialized one per line under a single header,
									// so the stored file follows one layout whatever the client
									// sent.
									String rules = "";
									for (int i = 0; i < ruleList.size(); i++) {
										AccessRule rule = ruleList.get(i);
										rules= rules + rule.serialize() + System.getProperty("line.separator");
									}
									if(allowList) {
										listText = "[AllowList]" + System.getProperty("line.separator") + rules;
									}
									else {
										listText = "[RejectList]" + System.getProperty("line.separator") + rules;
									}
								}

								// The reject list is written only when the license's .l4j file
								// exists, yet the reply is 1 even when nothing was written.
								File file1 = new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + localClientMessage.getLicenseID() + ".l4j");
								if (file1.exists()) {
									FileUtils.writeStringToFile(new File(System.getProperty("fls.localapppath") + File.separator + "licenses" + File.separator + localClientMessage.getLicenseID() + ".rejected"),listText, "UTF-8");
								}

								localClientMessage.setMessageType(1);
							}
							else {
								localClientMessage.setMessageType(-1);
							}
							break;
						}
					}
				}

				// Validate requests that failed above, or that skipped processing under activation
				// policy 1, are reported as success here.
				if(localClientMessage.getMessageType() == 21) {
					localClientMessage.setMessageType(1);
				}

				// Cases that wrote their own object set replied, so nothing is sent twice.
				if(replied == false){
					if(objectOutputStream != null) {
						// reset makes the stream serialize the message's current fields instead of
						// a reference to an earlier write.
						objectOutputStream.reset();
						objectOutputStream.writeObject(localClientMessage);
						objectOutputStream.flush();
					}
				}
			}
			catch (ClassNotFoundException ex) {
				logger.error("FloatingLicenseServerHandler110", ex);
				break;
			}
			catch (IOException ex) {
				// Read timeouts and closed connections end the session without logging.
				break;
			}
			catch (RuntimeException ex) {
				// Unexpected runtime failures, such as a malformed number in a parameter, are
				// logged and end the session.
				logger.error("FloatingLicenseServerHandler117", ex);
				break;
			}
			finally {
				// the connection is closed after each request
				try {
					// Because this block returns, the method ends after the first request even
					// with no exception; if a close throws, the return is skipped and the next
					// readObject on the closed stream ends the loop instead.
					if (!socket.isClosed()) {
						socket.close();
					}
					if (objectOutputStream != null) {
						objectOutputStream.close();
					}
					if (objectInputStream != null) {
						objectInputStream.close();
					}
					return;
				} catch (IOException e) {

				}
			}
		}
	}
}
