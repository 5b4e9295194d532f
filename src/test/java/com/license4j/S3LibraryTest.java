/*
 * Runs three JUnit tests against the shared ServerFixture. The first places a licence, sends one
 * request through the fixture, then reads the licence back with FloatingLicenseServer.query. The
 * second round-trips a LicenseRecord text and requires three malformed texts to throw. The third
 * compares UsageQueryClient.queryServerUsage against a fixed number.
 */
package com.license4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.license4j.exceptions.LicenseSecurityException;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.net.InetAddress;

import org.junit.Test;

public class S3LibraryTest {

	/** L1: query returns the server's LicenseList with its licences and their clients. */
	@Test
	public void queryReturnsLicenseListWithClients() throws Exception {
		ServerFixture.place(3003101L, "S3P31", "Pro", "1", 2);
		try {
			// The request must succeed here, so that the query below sees exactly one client with
			// id 311.
			assertEquals(1, ((MessageObject) ServerFixture.send(ServerFixture.request(10, "S3P31", "*|*", "a", "h1", 311L))).getMessageType());
			LicenseList list = FloatingLicenseServer.query(ServerFixture.HOST, ServerFixture.port, 5000);
			FloatingLicense license = list.getLicenseByLicenseId(3003101L);
			assertEquals("S3P31", license.getProductID());
			assertEquals(1, license.getLicenseUsageCount());
			assertNotNull(license.getClientList().findClientbyClientId(311L));
		} finally {
			// The finally block removes the licence from the static fixture even when an assertion
			// fails, so later tests do not see it.
			ServerFixture.licenses.removeLicense(3003101L);
		}
	}

	/** L2: a text getEncryptedLicense writes reads back with the same fields; a text that is not a licence throws. */
	@Test
	public void licenseRecordWritesAndReadsBack() throws Exception {
		LicenseRecord record = new LicenseRecord(ServerFixture.licenseText(3003201L, "S3P32", "Pro", "2", 7), null);
		String text = record.getEncryptedLicense(null);
		LicenseRecord back = new LicenseRecord(text, null);
		// The first line of the text is a header built from product, edition, version and licence
		// id.
		assertEquals("# S3P32 Pro 2 License (id: 3003201)", text.substring(0, text.indexOf('\n')));
		assertEquals(3003201L, back.getLicenseId());
		assertEquals("S3P32", back.getProductName());
		assertEquals("S3P32", back.getVersionProductId());
		assertEquals("Pro", back.getVersionProductEdition());
		assertEquals("2", back.getVersionProductVersion());
		assertEquals(7, back.getFloatingLicenseCount());
		assertEquals(record.getGenerationDate(), back.getGenerationDate());
		assertEquals(record.getSignedText(), back.getSignedText());
		// fail throws an AssertionError, which the LicenseSecurityException catch does not
		// swallow; its message names the input that was wrongly accepted.
		for (String notALicense : new String[] { "garbage", "", "# comment\nQUJD\n" }) {
			try {
				new LicenseRecord(notALicense, null);
				fail(notALicense);
			} catch (LicenseSecurityException expected) {
			}
		}
	}

	/** L3: queryServerUsage returns the running server's version. */
	@Test
	public void queryServerUsageReturnsVersion() throws Exception {
		ServerFixture.start();
		assertEquals(466, UsageQueryClient.queryServerUsage(InetAddress.getByName(ServerFixture.HOST), ServerFixture.port));
	}
}
