/*
 * Exercises seat handling through the fixture's running server: acquire (10), confirm and validate
 * (20, 21), release (30) and the listing (90). Replies are compared against the server's localized
 * texts. Each test places its licences with ServerFixture.place and removes them in finally.
 * S3AdminTest also imports the text, send and assertReply helpers.
 */
package com.license4j.floatinglicenseserver.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.util.Properties;

import org.junit.Test;

public class S3SeatsTest {

	/** The server's text for a localization key. */
	static String text(String key) throws Exception {
		// Reloads localization.properties from the handler class's package on each call; a missing
		// key yields null.
		Properties properties = new Properties();
		properties.load(FloatingLicenseServerHandler.class.getResourceAsStream("resources/localization.properties"));
		return properties.getProperty(key);
	}

	static MessageObject send(int type, String product, String filter, String user, String host, long clientID) throws Exception {
		// ServerFixture.request builds the client message from the six values, and the reply is
		// cast to MessageObject.
		return (MessageObject) ServerFixture.send(ServerFixture.request(type, product, filter, user, host, clientID));
	}

	static void assertReply(int type, String key, MessageObject reply) throws Exception {
		assertEquals(type, reply.getMessageType());
		assertEquals(text(key), reply.getMessage());
	}

	/** S2: acquire, not available, release, confirm, validate, release without a seat, unknown product, the list. */
	@Test
	public void seatsAreAcquiredConfirmedAndReleased() throws Exception {
		// With two seats, a and b take them, and c is refused with -2 until a releases; then c
		// gets a seat.
		FloatingLicense license = ServerFixture.place(3000101L, "S3P1", "Pro", "1", 2);
		try {
			MessageObject a = send(10, "S3P1", "*|*", "a", "h1", 1L);
			assertEquals(1, a.getMessageType());
			assertEquals(license.getLicenseText(), a.getLicenseText());
			assertEquals(1, send(10, "S3P1", "*|*", "b", "h2", 2L).getMessageType());
			assertReply(-2, "License_not_Available", send(10, "S3P1", "*|*", "c", "h3", 3L));
			assertReply(1, "License_Released", send(30, "S3P1", "*|*", "a", "h1", 1L));
			assertEquals(1, send(10, "S3P1", "*|*", "c", "h3", 3L).getMessageType());
			// Confirm (20) and validate (21) from b, who holds a seat, both answer
			// License_Confirmed.
			assertReply(1, "License_Confirmed", send(20, "S3P1", "*|*", "b", "h2", 2L));
			assertReply(1, "License_Confirmed", send(21, "S3P1", "*|*", "b", "h2", 2L));
			// a released earlier and holds no seat now, so a second release gives -1.
			assertReply(-1, "License_cannot_Released1", send(30, "S3P1", "*|*", "a", "h1", 1L));
			assertReply(-1, "License_not_Found", send(10, "S3-no-such-product", "*|*", "a", "h1", 1L));

			FloatingLicense shown = ((LicenseList) ServerFixture.send(new MessageObject(90, 0L))).getLicenseByLicenseId(3000101L);
			assertEquals(2, shown.getLicenseUsageCount());
			assertEquals(2, shown.getClientList().size());
			// findClientbyUserHost takes the host before the user; the two remaining holders are b
			// on h2 and c on h3.
			assertNotNull(shown.getClientList().findClientbyUserHost("h2", "b"));
			assertNotNull(shown.getClientList().findClientbyUserHost("h3", "c"));
		} finally {
			ServerFixture.licenses.removeLicense(3000101L);
		}
	}

	/** A client that acquires again, or again from the same user and host, keeps its one seat. */
	@Test
	public void sameClientAcquiringTwiceHoldsOneSeat() throws Exception {
		FloatingLicense license = ServerFixture.place(3000201L, "S3P2", "Pro", "1", 1);
		try {
			// The same client id sends twice, then a new id 22 comes from the same user and host.
			// All three succeed yet use one seat, so the one-seat licence then refuses b.
			assertEquals(1, send(10, "S3P2", "*|*", "a", "h1", 21L).getMessageType());
			assertEquals(1, send(10, "S3P2", "*|*", "a", "h1", 21L).getMessageType());
			assertEquals(1, send(10, "S3P2", "*|*", "a", "h1", 22L).getMessageType());
			assertEquals(1, license.getLicenseUsageCount());
			assertEquals(1, license.getClientList().size());
			assertEquals(-2, send(10, "S3P2", "*|*", "b", "h2", 23L).getMessageType());
		} finally {
			ServerFixture.licenses.removeLicense(3000201L);
		}
	}

	/** "edition|version" picks the licences that match (case aside); "*" and no filter match any. */
	@Test
	public void editionVersionFilter() throws Exception {
		ServerFixture.place(3000301L, "S3P3", "Pro", "2", 10);
		try {
			// The licence is edition Pro, version 2; a filter with another edition or version
			// finds nothing.
			assertReply(-1, "License_not_Found", send(10, "S3P3", "Basic|2", "a", "h1", 31L));
			assertReply(-1, "License_not_Found", send(10, "S3P3", "Pro|3", "a", "h1", 31L));
			// The edition matches regardless of case. Each successful request uses a new user, so
			// each takes its own seat out of ten.
			assertEquals(1, send(10, "S3P3", "pro|2", "a", "h1", 31L).getMessageType());
			assertEquals(1, send(10, "S3P3", "*|2", "b", "h1", 32L).getMessageType());
			assertEquals(1, send(10, "S3P3", "Pro|*", "c", "h1", 33L).getMessageType());
			assertEquals(1, send(10, "S3P3", null, "d", "h1", 34L).getMessageType());
		} finally {
			ServerFixture.licenses.removeLicense(3000301L);
		}
	}

	/** Several licences for one product: seats of the next licence serve when one is full; a superseded one serves none. */
	@Test
	public void severalLicensesForOneProduct() throws Exception {
		// S3P4 gets two one-seat licences of different editions. S3P5 gets two of the same
		// edition, and the second supersedes the first.
		FloatingLicense first = ServerFixture.place(3000401L, "S3P4", "A", "1", 1);
		FloatingLicense second = ServerFixture.place(3000402L, "S3P4", "B", "1", 1);
		FloatingLicense old = ServerFixture.place(3000403L, "S3P5", "A", "1", 1);
		FloatingLicense newer = ServerFixture.place(3000404L, "S3P5", "A", "1", 1);
		try {
			// a lands on the first licence and b on the second, so c is refused; b's release then
			// frees the second licence's seat.
			assertEquals(1, send(10, "S3P4", "*|*", "a", "h1", 41L).getMessageType());
			assertEquals(1, send(10, "S3P4", "*|*", "b", "h2", 42L).getMessageType());
			assertEquals(1, first.getLicenseUsageCount());
			assertEquals(1, second.getLicenseUsageCount());
			assertEquals(-2, send(10, "S3P4", "*|*", "c", "h3", 43L).getMessageType());
			assertEquals(1, send(30, "S3P4", "*|*", "b", "h2", 42L).getMessageType());
			assertEquals(0, second.getLicenseUsageCount());

			assertEquals(Long.valueOf(3000404L), old.getSupersededBy());
			// The acquire goes to the newer licence. Once its seat is taken, another user is
			// refused, even though the superseded licence still has its seat free.
			assertEquals(1, send(10, "S3P5", "*|*", "a", "h1", 44L).getMessageType());
			assertEquals(0, old.getLicenseUsageCount());
			assertEquals(1, newer.getLicenseUsageCount());
			assertEquals(-2, send(10, "S3P5", "*|*", "b", "h2", 45L).getMessageType());
		} finally {
			// Removes all four ids placed above, whatever the outcome of the asserts.
			for (long id = 3000401L; id <= 3000404L; id++) {
				ServerFixture.licenses.removeLicense(id);
			}
		}
	}
}
