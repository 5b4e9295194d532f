/*
 * Tests the per-licence reject and allow lists. Messages 101 and 102 read and write the licence's
 * licenses/<id>.rejected file over the socket. Acquire (10) and confirm (20) are then refused with
 * -3 for a listed client. LicenseUtils.isRejected is also called directly on list texts written to
 * a scratch file. List text sent with 102 is framed by "<id>-" before the heading and "-<id>"
 * after it, and reads come back framed the same way. Files and the licence are deleted in finally
 * blocks because the server and its licenses folder are shared by every test in the JVM.
 */
package com.license4j.floatinglicenseserver.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.license4j.LicenseUtils;
import com.license4j.MessageObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class S5RejectListTest {

	/**
	 * Builds a console-style list message that carries only the licence id and, for writes, the
	 * list text; its client id is 0.
	 */
	private static MessageObject list(int type, long id, String text) {
		MessageObject message = new MessageObject(type, 0L);
		message.setLicenseID(id);
		message.setParameter(text);
		return message;
	}

	/**
	 * Sends a request for S5Prod Pro 1.0 from the user on s5host and keeps only the reply's type.
	 */
	private static int status(int type, String user) throws Exception {
		return ((MessageObject) ServerFixture.send(ServerFixture.request(type, "S5Prod", "Pro|1.0", user, "s5host", user.hashCode()))).getMessageType();
	}

	/** 101 reads and 102 writes licenses/<id>.rejected (short ids too); acquire and confirm then refuse a rejected client. */
	@Test
	public void listIsReadWrittenAndAppliedToAcquireAndConfirm() throws Exception {
		ServerFixture.place(5501, "S5Prod", "Pro", "1.0", 3);
		// The licence is placed in the list and also written to disk as licenses/5501.l4j; the
		// write for 5502 further down, which has neither, creates no file.
		File installed = new File("licenses/5501.l4j");
		File rejected = new File("licenses/5501.rejected");
		FileUtils.writeStringToFile(installed, ServerFixture.licenseText(5501, "S5Prod", "Pro", "1.0", 3), "UTF-8");
		try {
			MessageObject read = (MessageObject) ServerFixture.send(list(101, 5501, null));
			assertEquals(1, read.getMessageType());
			// For a licence with no list yet, 101 answers the bare framing "5501--5501" and
			// creates the .rejected file.
			assertEquals("5501--5501", read.getMessage());
			assertTrue(rejected.isFile());

			// The written list holds a user rule "s5bad@|" and a host rule "@s5other||30" that has
			// 30 in its last field.
			assertEquals(1, ((MessageObject) ServerFixture.send(list(102, 5501, "5501-[RejectList]\ns5bad@|\n@s5other||30\n-5501"))).getMessageType());
			String[] lines = ((MessageObject) ServerFixture.send(list(101, 5501, null))).getMessage().split("\\R");
			assertEquals("5501-[RejectList]", lines[0]);
			// On read-back the rules come back rewritten: "s5bad@|" gains its missing last field,
			// and the host rule's 30 becomes an absolute time.
			assertEquals("s5bad@||", lines[1]);
			long until = new AccessRule(lines[2]).getUntil();
			// The 30 became an end time about 30 × 60000 = 1,800,000 ms after now; the check
			// allows one minute of slack.
			assertTrue(Math.abs(until - System.currentTimeMillis() - 30 * 60000L) < 60000L);

			MessageObject refused = (MessageObject) ServerFixture.send(ServerFixture.request(10, "S5Prod", "Pro|1.0", "s5bad", "s5host", 1L));
			assertEquals(-3, refused.getMessageType());
			// s5bad's acquire is refused with -3 and this fixed message, while s5good on the same
			// host gets a seat; confirm (20) splits the same way.
			assertEquals("Client rejected by the license server.", refused.getMessage());
			assertEquals(1, status(10, "s5good"));
			assertEquals(-3, status(20, "s5bad"));
			assertEquals(1, status(20, "s5good"));

			// A text without the "<id>-" and "-<id>" framing is refused with -1.
			assertEquals(-1, ((MessageObject) ServerFixture.send(list(102, 5501, "[RejectList]\n"))).getMessageType());
			assertEquals(1, ((MessageObject) ServerFixture.send(list(102, 5502, "5502-[RejectList]\ns5bad@||\n-5502"))).getMessageType());
			// The write for 5502 still answers 1 but leaves no .rejected file.
			assertFalse(new File("licenses/5502.rejected").exists());
		} finally {
			FileUtils.deleteQuietly(installed);
			FileUtils.deleteQuietly(rejected);
			ServerFixture.licenses.removeLicense(5501);
		}
	}

	/**
	 * Writes the list text as scratch licence 5503's file and asks isRejected directly, with no
	 * server round trip; each call overwrites the file.
	 */
	private static boolean rejected(String list, String user, String host, String ip) throws Exception {
		FileUtils.writeStringToFile(new File("licenses/5503.rejected"), list, "UTF-8");
		return LicenseUtils.isRejected(5503, user, host, ip);
	}

	/** The rules isRejected applies: user@host wildcards, ip/mask, an expired rule, weekly hours, allow versus reject. */
	@Test
	public void rulesOfTheLists() throws Exception {
		ServerFixture.start();
		try {
			// With no list file for 5503, no one is rejected.
			assertFalse(LicenseUtils.isRejected(5503, "u", "h", "127.0.0.1"));
			// User rules ignore case (S5U matches s5u), and an empty host part matches any host;
			// host rules also ignore case; a rule with both user and host needs both to match.
			assertTrue(rejected("[RejectList]\nS5U@||\n", "s5u", "any", "127.0.0.1"));
			assertFalse(rejected("[RejectList]\ns5u@||\n", "other", "any", "127.0.0.1"));
			assertTrue(rejected("[RejectList]\n@s5h||\n", "anyone", "S5H", "127.0.0.1"));
			assertFalse(rejected("[RejectList]\ns5u@s5h||\n", "s5u", "elsewhere", "127.0.0.1"));

			assertTrue(rejected("[RejectList]\n@|10.1.0.0/16|\n", "u", "h", "10.1.200.3"));
			assertFalse(rejected("[RejectList]\n@|10.1.0.0/16|\n", "u", "h", "10.2.0.1"));

			long now = System.currentTimeMillis();
			// A millisecond time after the fields ends the rule: one in the past (now − 1000)
			// turns it off, one ten minutes ahead (now + 600000) keeps it on.
			assertFalse(rejected("[RejectList]\ns5u@||" + (now - 1000) + "\n", "s5u", "h", "127.0.0.1"));
			assertTrue(rejected("[RejectList]\ns5u@||" + (now + 600000) + "\n", "s5u", "h", "127.0.0.1"));

			// hours that end at least 12 hours after now, and today with the next day: the check may pass midnight
			Date date = new Date();
			SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.US);
			String days = weekday.format(date) + " " + weekday.format(new Date(date.getTime() + 86400000L));
			// A weekday three days ahead is neither today nor tomorrow, so the same hours on that
			// day must not match.
			String other = weekday.format(new Date(date.getTime() + 3 * 86400000L));
			// Example: at 09:00 the hours are 00:00-23:59; at 15:00 they are 12:00-11:59, which
			// runs past midnight into tomorrow, hence today and tomorrow in the day list.
			String hours = Integer.parseInt(new SimpleDateFormat("H").format(date)) < 12 ? "00:00-23:59 " : "12:00-11:59 ";
			assertTrue(rejected("[RejectList]\ns5u@||" + hours + days + "\n", "s5u", "h", "127.0.0.1"));
			assertFalse(rejected("[RejectList]\ns5u@||" + hours + other + "\n", "s5u", "h", "127.0.0.1"));

			// Under [AllowList] the listed user passes and any other user is rejected; an empty
			// allow list rejects everyone.
			assertFalse(rejected("[AllowList]\ns5u@||\n", "s5u", "h", "127.0.0.1"));
			assertTrue(rejected("[AllowList]\ns5u@||\n", "other", "h", "127.0.0.1"));
			assertTrue(rejected("[AllowList]\n", "s5u", "h", "127.0.0.1"));
		} finally {
			FileUtils.deleteQuietly(new File("licenses/5503.rejected"));
		}
	}
}
