/*
 * Drives the server's administrative message types through the shared ServerFixture: listing,
 * system information, echo, time, install, remove and drop, plus the admin-host check. The tests
 * that place licences remove them in finally, so later tests do not see them. The seat helpers and
 * localized-text checks come from S3SeatsTest. fromHostObject runs a FloatingLicenseServerHandler
 * directly on a wrapped socket, so a request appears to come from a remote address.
 */
package com.license4j.floatinglicenseserver.server;

import static com.license4j.floatinglicenseserver.server.S3SeatsTest.assertReply;
import static com.license4j.floatinglicenseserver.server.S3SeatsTest.send;
import static com.license4j.floatinglicenseserver.server.S3SeatsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.license4j.MessageObject;
import com.license4j.SystemInfo;
import com.license4j.crypto.PbeCipher;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class S3AdminTest {

	/**
	 * Sends a bare admin request that carries only a licence id, with client id 0, and casts the
	 * reply. Use it only for types whose reply is a MessageObject.
	 */
	static MessageObject admin(int type, long licenseID) throws Exception {
		MessageObject message = new MessageObject(type, 0L);
		message.setLicenseID(licenseID);
		return (MessageObject) ServerFixture.send(message);
	}

	/**
	 * Type 91 is install: the licence text travels in the message, and the reply carries the
	 * result of the server's check.
	 */
	static MessageObject install(String licenseText) throws Exception {
		MessageObject message = new MessageObject(91, 0L);
		message.setLicenseText(licenseText);
		return (MessageObject) ServerFixture.send(message);
	}

	/**
	 * Builds a plain header line followed by PbeCipher-encrypted key=value fields: id, product,
	 * hardware id, an optional seat line and the generation time in milliseconds. The install test
	 * varies one field at a time from a base case to reach each refusal.
	 */
	static String licenseText(long id, String hardwareId, String seats, long generated) throws Exception {
		return "# S3 License (id: " + id + ")\n" + PbeCipher.encrypt("id=" + id + "\nlpn=S3P9\nlvpid=S3P9\nhid=" + hardwareId + "\n" + seats
				+ "lgdt=" + generated + "\n");
	}

	/** S4: 90 and 95 answer the LicenseList, 93 the system information with the hardware IDs, 96 echoes with the version, 130 the time. */
	@Test
	public void listSystemInformationEchoAndTime() throws Exception {
		ServerFixture.place(3001101L, "S3P11", "Pro", "1", 1);
		try {
			assertNotNull(((LicenseList) ServerFixture.send(new MessageObject(90, 0L))).getLicenseByLicenseId(3001101L));
			assertNotNull(((LicenseList) ServerFixture.send(new MessageObject(95, null, 0L))).getLicenseByLicenseId(3001101L));
			MessageObject info = admin(93, 0L);
			assertEquals(1, info.getMessageType());
			// The expected text joins os.name, os.version, java.version and os.arch with newlines.
			// It adds the primary id only when that is not null, and ends with the secondary id.
			assertEquals(System.getProperty("os.name") + "\n" + System.getProperty("os.version") + "\n" + System.getProperty("java.version")
					+ "\n" + System.getProperty("os.arch") + (SystemInfo.getPrimaryId() == null ? "" : "\n" + SystemInfo.getPrimaryId())
					+ "\n" + SystemInfo.getSecondaryId(), info.getMessage());
			MessageObject echo = admin(96, 3001101L);
			assertEquals(96, echo.getMessageType());
			assertEquals(3001101L, echo.getLicenseID());
			assertEquals("466", echo.getParameter());
			// Type 130 replies with a Calendar rather than a MessageObject, which is why the raw
			// reply is checked with instanceof.
			assertTrue(ServerFixture.send(new MessageObject(130, 0L)) instanceof Calendar);
		} finally {
			ServerFixture.licenses.removeLicense(3001101L);
		}
	}

	/** S4 install (91) runs the check: no text, an empty file and unsigned licences are refused with their messages. */
	@Test
	public void installRefusesWhatFailsTheCheck() throws Exception {
		ServerFixture.start();
		String prefix = "License security exception, invalid license: ";
		// Neither a non-licence string nor an empty one reaches the field checks; both fail with
		// the security-exception prefix.
		for (String refused : new String[] { "garbage", "" }) {
			MessageObject reply = install(refused);
			assertEquals(-1, reply.getMessageType());
			assertTrue(reply.getMessage().startsWith(prefix));
		}
		// day is 86400000 ms, so now - day dates a licence to yesterday and now + day dates it to
		// tomorrow, which gives Incorrect_System_Time.
		long day = 86400000L, now = System.currentTimeMillis();
		String here = SystemInfo.getSecondaryId();
		// The base case uses this machine's secondary id, a past date and a seat line, and still
		// draws Invalid_License. Each of the next three changes one field and expects the reply
		// for that field instead.
		assertReply(-1, "Invalid_License", install(licenseText(3001201L, here, "flcp=3\n", now - day)));
		assertReply(-1, "HardwareID_Mismatch", install(licenseText(3001201L, "0123456789ABCDEF0123456789ABCDEF", "flcp=3\n", now - day)));
		assertReply(-1, "Incorrect_System_Time", install(licenseText(3001201L, here, "flcp=3\n", now + day)));
		assertReply(-1, "License_cannot_Obtained", install(licenseText(3001201L, here, "", now - day)));
		// After every refusal, nothing may be in the list or saved under licenses/.
		assertNull(ServerFixture.licenses.getLicenseByLicenseId(3001201L));
		assertFalse(new File("licenses/3001201.l4j").exists());
	}

	/** S4 remove (92): License_Removed and the licence's files go; an unknown id is License_not_Exists. */
	@Test
	public void removeLicense() throws Exception {
		ServerFixture.place(3001301L, "S3P13", "Pro", "1", 1);
		ServerFixture.place(3001302L, "S3P13", "Basic", "1", 1);
		// Both files are written first, so the test can prove that removal deletes the saved
		// licence and its reject list together.
		File saved = new File("licenses/3001301.l4j"), rules = new File("licenses/3001301.rejected");
		FileUtils.writeStringToFile(saved, "text", "UTF-8");
		FileUtils.writeStringToFile(rules, "[RejectList]\n", "UTF-8");
		assertReply(1, "License_Removed", admin(92, 3001301L));
		assertNull(ServerFixture.licenses.getLicenseByLicenseId(3001301L));
		assertFalse(saved.exists() || rules.exists());
		// Removing the same id a second time finds nothing.
		assertReply(-1, "License_not_Exists", admin(92, 3001301L));
		// The second licence shares the product but has another edition, and it is removed
		// independently of the first.
		assertReply(1, "License_Removed", admin(92, 3001302L));
	}

	/** S4 drop (94): the console's licence id, user, host and client id free the client's seat. */
	@Test
	public void dropClient() throws Exception {
		FloatingLicense license = ServerFixture.place(3001401L, "S3P14", "Pro", "1", 1);
		try {
			assertEquals(1, send(10, "S3P14", "*|*", "a", "h1", 141L).getMessageType());
			// The client id travels as the constructor's second argument; the licence id, user and
			// host travel as fields. Together they name the seat that client 141 took above.
			MessageObject drop = new MessageObject(94, 141L);
			drop.setLicenseID(3001401L);
			drop.setUsername("a");
			drop.setHostname("h1");
			assertEquals(1, ((MessageObject) ServerFixture.send(drop)).getMessageType());
			assertEquals(0, license.getLicenseUsageCount());
			// Repeating the drop fails because the seat is already free, and a drop that names an
			// unknown licence id fails too.
			assertEquals(-1, ((MessageObject) ServerFixture.send(drop)).getMessageType());
			drop.setLicenseID(3001499L);
			assertEquals(-1, ((MessageObject) ServerFixture.send(drop)).getMessageType());
			// Another user now gets the single seat, which shows that the drop freed it.
			assertEquals(1, send(10, "S3P14", "*|*", "b", "h2", 142L).getMessageType());
		} finally {
			ServerFixture.licenses.removeLicense(3001401L);
		}
	}

	/** Admin requests from another host are refused unless it is in AdminHosts; 95 and 96 are served to any host. */
	@Test
	public void adminRequestsOnlyFromAdminHosts() throws Exception {
		LicenseList licenses = ServerFixture.start();
		MessageObject refused = fromHost(licenses, new MessageObject(93, 0L));
		assertEquals(-1, refused.getMessageType());
		assertEquals(text("Admin_Hosts_Error1") + "10.9.8.7", refused.getMessage());
		assertTrue(fromHostObject(licenses, new MessageObject(95, null, 0L)) instanceof LicenseList);
		assertEquals("466", fromHost(licenses, new MessageObject(96, 0L)).getParameter());
		// Adding the address to the semicolon-separated AdminHosts list lets 93 through. The
		// finally block removes the key so the shared config does not carry over into other tests.
		FloatingLicenseServerDaemon.config.setProperty("AdminHosts", "10.1.1.1;10.9.8.7");
		try {
			assertEquals(1, fromHost(licenses, new MessageObject(93, 0L)).getMessageType());
		} finally {
			FloatingLicenseServerDaemon.config.remove("AdminHosts");
		}
	}

	static MessageObject fromHost(LicenseList licenses, MessageObject message) throws Exception {
		return (MessageObject) fromHostObject(licenses, message);
	}

	/** Runs the server's handler on a loopback connection that it sees as coming from 10.9.8.7. */
	static Object fromHostObject(LicenseList licenses, MessageObject message) throws Exception {
		final InetAddress otherHost = InetAddress.getByAddress(new byte[] { 10, 9, 8, 7 });
		// Port 0 picks a free port, and a backlog of 1 holds the client's connection, so accept
		// returns at once on this same thread.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			final Socket accepted = server.accept();
			Socket remote = new Socket() {
				public InetAddress getInetAddress() {
					return otherHost;
				}

				public InetAddress getLocalAddress() {
					return accepted.getLocalAddress();
				}

				public InputStream getInputStream() throws java.io.IOException {
					return accepted.getInputStream();
				}

				public OutputStream getOutputStream() throws java.io.IOException {
					return accepted.getOutputStream();
				}

				// Closing the wrapper also closes the accepted socket, as well as the unconnected
				// wrapper itself.
				public synchronized void close() throws java.io.IOException {
					accepted.close();
					super.close();
				}
			};
			// The handler runs on its own thread because this thread must write the request and
			// then block on the reply.
			new Thread(new FloatingLicenseServerHandler(remote, licenses)).start();
			// The output stream is built first because its constructor sends the serialization
			// header. ObjectInputStream's constructor blocks until the peer's header arrives, so
			// the reverse order could stall both sides.
			ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(client.getInputStream());
			out.writeObject(message);
			out.flush();
			return in.readObject();
		}
	}
}
