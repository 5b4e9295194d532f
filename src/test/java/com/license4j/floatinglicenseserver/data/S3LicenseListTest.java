/*
 * Tests the licence list's install and removal return codes and the task that frees seats of
 * inactive clients, all against the one shared server that ServerFixture starts. Licences go in
 * through installLicense directly, so each test chooses its ids, product and edition. Each test
 * removes the ids it used, mostly in a finally block, so later tests in the same JVM see a clean
 * list. Clients take seats over the socket protocol, and their confirmation times are then
 * rewritten by reflection so that some look stale.
 */
package com.license4j.floatinglicenseserver.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.license4j.LicenseRecord;
import com.license4j.MessageObject;
import com.license4j.crypto.PbeCipher;
import com.license4j.floatinglicenseserver.server.InactiveClientRemovalTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class S3LicenseListTest {

	/** Installs behind the check a licence issued at one fixed time (so the higher id is the newer licence). */
	static int install(long id, String product, String edition) throws Exception {
		// The text is a "# S3" heading plus the encrypted key=value body; the same string is
		// passed as the record text and the raw text, and no signature is given.
		String text = "# S3\n" + PbeCipher.encrypt("id=" + id + "\nlpn=" + product + "\nlvpid=" + product + "\nlvpe=" + edition
				+ "\nlvpv=1\nflcp=1\nlgdt=1600000000000\n");
		// start() returns the running server's list, so repeated installs all go into one list.
		return ServerFixture.start().installLicense(new LicenseRecord(text, null), text);
	}

	/** Install codes: the check comes first (-11 here); behind it -2 already installed, -1 a newer one installed, 1. */
	@Test
	public void installCodes() throws Exception {
		LicenseList list = ServerFixture.start();
		try {
			assertEquals(1, install(3002101L, "S3P21", "Pro"));
			FloatingLicense first = list.getLicenseByLicenseId(3002101L);
			// Adding the text of the installed licence through addLicense is refused with -11
			// before any install-order code can apply.
			assertEquals(-11, list.addLicense(first.getLicenseText()));
			assertEquals(-2, install(3002101L, "S3P21", "Pro"));
			// 3002100 is lower than the installed 3002101 of the same product and edition, so it
			// counts as the older licence and gets -1.
			assertEquals(-1, install(3002100L, "S3P21", "Pro"));
			assertEquals(1, install(3002102L, "S3P21", "Pro"));
			// Installing 3002102 marks the earlier Pro licence as superseded, and the object
			// fetched at the start shows the change.
			assertEquals(Long.valueOf(3002102L), first.getSupersededBy());
			assertEquals(1, install(3002103L, "S3P21", "Basic"));
			// A Basic edition does not supersede the Pro licences, so its supersededBy stays null.
			assertNull(list.getLicenseByLicenseId(3002103L).getSupersededBy());
		} finally {
			// Ids that were never installed, such as 3002100, just answer -1, so the loop can
			// sweep the whole range.
			for (long id = 3002100L; id <= 3002103L; id++) {
				list.removeLicense(id);
			}
		}
	}

	/** Removal codes: -2 no licence installed, -1 no such licence, 1 removed (its inactivity task stops, supersession undone). */
	@Test
	public void removalCodes() throws Exception {
		// A new LicenseList with nothing installed answers -2 for any id.
		assertEquals(-2, new LicenseList().removeLicense(1L));
		LicenseList list = ServerFixture.start();
		FloatingLicense older = ServerFixture.place(3002201L, "S3P22", "Pro", "1", 1);
		FloatingLicense newer = ServerFixture.place(3002202L, "S3P22", "Pro", "1", 1);
		assertNotNull(older.getSupersededBy());
		assertEquals(-1, list.removeLicense(3002299L));
		assertEquals(1, list.removeLicense(3002202L));
		// cancel() returns false because removing the licence already cancelled its inactivity
		// task.
		assertFalse(newer.inactivityTask.cancel());
		assertNull(older.getSupersededBy());
		assertEquals(1, list.removeLicense(3002201L));
		assertNull(list.getLicenseByLicenseId(3002201L));
	}

	/** S3: the task the code schedules for each licence frees the seats of clients that stopped confirming, and logs it. */
	@Test
	public void inactiveClientsLoseTheirSeat() throws Exception {
		FloatingLicense license = ServerFixture.place(3002301L, "S3P23", "Pro", "1", 3);
		try {
			for (String user : new String[] { "s3gone", "s3live", "s3future" }) {
				// Each user takes one of the three seats (type 10), with its own client id taken
				// from the user name's hashCode.
				MessageObject request = ServerFixture.request(10, "S3P23", "*|*", user, "h1", user.hashCode());
				assertEquals(1, ((MessageObject) ServerFixture.send(request)).getMessageType());
			}
			// Minutes are converted to milliseconds (times 60000); s3gone is one minute past the
			// timeout, s3live one minute inside it, and s3future ten minutes ahead.
			long timeout = InactiveClientRemovalTask.TIMEOUT_MINUTES * 60000L, now = System.currentTimeMillis();
			confirmed(license, "s3gone", now - timeout - 60000L);
			confirmed(license, "s3live", now - timeout + 60000L);
			confirmed(license, "s3future", now + 600000L);
			assertNotNull(license.inactivityTask);
			license.inactivityTask.run();
			// One run leaves 1 of the 3 seats in use, so both s3gone and the future-dated s3future
			// are freed and only s3live keeps its seat.
			assertEquals(1, license.getLicenseUsageCount());
			assertNotNull(license.getClientList().findClientbyUserHost("h1", "s3live"));
			assertTrue(FileUtils.readFileToString(new File("logs/access.log"), "UTF-8")
					.contains("License removed from inactive client user s3gone on host h1."));
		} finally {
			ServerFixture.licenses.removeLicense(3002301L);
		}
	}

	/**
	 * Sets the private confirmed date of the client with this user on host h1 by reflection, so
	 * the user must have taken a seat first.
	 */
	static void confirmed(FloatingLicense license, String user, long time) throws Exception {
		Field field = FloatingClient.class.getDeclaredField("confirmed");
		field.setAccessible(true);
		field.set(license.getClientList().findClientbyUserHost("h1", user), new Date(time));
	}
}
