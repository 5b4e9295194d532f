/*
 * Tests the server's usage history from end to end: a seat is taken and released over a socket,
 * the sampling and statistics tasks are run by hand, and each report type is checked against rows
 * stored through the daemon's two DAOs. Helpers insert session rows and hourly count rows
 * directly, so the tests can control their times. Reports are fetched over a raw socket as text
 * lines. Each test first clears its own licence ID, because the database persists between runs.
 */
package com.license4j.floatinglicenseserver.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class S6UsageStatisticsTest {
	private static final long DAY = 86400000L;

	/** Sends a report request (110-122) and returns the text lines the server writes back. */
	public static List<String> report(int type, long licenseID, String parameter) throws Exception {
		MessageObject message = new MessageObject(type, 0L);
		message.setLicenseID(licenseID);
		message.setParameter(parameter);
		// The connection is closed when the try block exits, after the server has finished
		// writing.
		try (Socket socket = new Socket(ServerFixture.HOST, ServerFixture.port)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			// The ObjectInputStream constructor reads the server's serialization header, so the
			// text read afterwards starts just past it.
			new ObjectInputStream(socket.getInputStream());
			out.writeObject(message);
			out.flush();
			// This reads lines until the server closes the stream, so a report with no rows gives
			// an empty list.
			return IOUtils.readLines(socket.getInputStream(), "UTF-8");
		}
	}

	/** Removes the records of the licence left by an earlier run (the database outlives the test JVM). */
	public static void clear(long licenseID) throws Exception {
		// start() runs first, so the static DAOs exist before they are queried.
		ServerFixture.start();
		FloatingLicenseServerDaemon.usageRecordDao.delete(FloatingLicenseServerDaemon.usageRecordDao.queryForEq("a0", licenseID));
		FloatingLicenseServerDaemon.usageCountDao.delete(FloatingLicenseServerDaemon.usageCountDao.queryForEq("a0", licenseID));
	}

	public static void session(long licenseID, String user, String host, long start, int minutes) throws Exception {
		// The long literal keeps minutes * 60000 in long arithmetic; for example, 500 minutes
		// becomes 30,000,000 ms.
		FloatingLicenseServerDaemon.usageRecordDao.create(new DBHistoricalLicenseUsageRecord(licenseID, user, host, new Date(start), new Date(start + minutes * 60000L)));
	}

	/**
	 * This uses local time; at(1, 0) is midnight at the start of yesterday, and the same day shift
	 * followed by an hour set gives equal instants within one run.
	 */
	public static Date at(int daysAgo, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static String day(Date date) {
		// Month and day have no leading zeros, which matches the day keys in the reports.
		return new SimpleDateFormat("yyyy-M-d").format(date);
	}

	/** S6: a seat taken and released becomes a session (t2) and an hourly sample (t1), and every report answers it. */
	@Test
	public void seatsTakenAndReleasedAreRecordedAndReported() throws Exception {
		long id = 6006000000001L;
		clear(id);
		ServerFixture.place(id, "S6Product", "*", "*", 2);
		assertEquals(1, ((MessageObject) ServerFixture.send(ServerFixture.request(10, "S6Product", "*|*", "S6User", "S6Host", 61L))).getMessageType());
		// Sampling runs while the seat is still held, so the stored count row records one seat,
		// which report 121 shows as ",1,1".
		new UsageCountSamplingTask(ServerFixture.licenses).run();
		assertEquals(1, ((MessageObject) ServerFixture.send(ServerFixture.request(30, "S6Product", "*|*", "S6User", "S6Host", 61L))).getMessageType());
		new UsageStatisticsTask(ServerFixture.licenses).run();
		ServerFixture.licenses.removeLicense(id);

		// the dates the reports group by are the recorded ones: the clock may pass an hour or midnight during the test
		Date lease = FloatingLicenseServerDaemon.usageRecordDao.queryForEq("a0", id).get(0).getLeaseTime();
		Date sample = FloatingLicenseServerDaemon.usageCountDao.queryForEq("a0", id).get(0).getTime();
		String today = day(lease);
		List<String> sessions = report(115, id, "1");
		assertEquals(2, sessions.size());
		assertEquals("Username,Hostname,Lease Time,Remove Time, Duration (in seconds)", sessions.get(0));
		assertTrue(sessions.get(1), sessions.get(1).startsWith("s6user,s6host,"));
		List<String> raw = report(110, id, null);
		assertEquals(1, raw.size());
		assertTrue(raw.get(0), raw.get(0).startsWith(id + ",s6user,s6host,"));
		// The session lasts only seconds, so its summed duration rounds to 0; test two shows these
		// sums are in minutes.
		assertEquals(Arrays.asList(today + ",0"), report(113, id, "1"));
		assertEquals(Arrays.asList(new SimpleDateFormat("yyyy-M").format(lease) + ",0"), report(114, id, "1"));
		assertEquals(Arrays.asList("s6user@s6host", "s6user@s6host," + today + ",0"), report(111, id, "1"));
		assertEquals(Arrays.asList(new SimpleDateFormat("yyyy-M-d H").format(sample) + ",1,1"), report(121, id, "1-0-24"));
		assertEquals(Arrays.asList(day(sample) + ",1,1"), report(122, id, "1-0-24"));
	}

	/** Sessions are summed per day, per month and per user within the period; hourly counts are kept within the hours. */
	@Test
	public void reportsGroupByDayMonthUserAndHours() throws Exception {
		long id = 6006000000002L;
		clear(id);
		Date twoDaysAgo = at(2, 10);
		Date fortyDaysAgo = at(40, 10);
		session(id, "UserA", "h1", twoDaysAgo.getTime(), 30);
		session(id, "UserA", "h1", twoDaysAgo.getTime() + 3 * 3600000L, 45);
		session(id, "UserB", "h2", twoDaysAgo.getTime(), 60);
		session(id, "UserB", "h2", fortyDaysAgo.getTime(), 120);
		session(id, "UserA", "h1", at(200, 10).getTime(), 500);
		String month = new SimpleDateFormat("yyyy-M").format(twoDaysAgo);
		String oldMonth = new SimpleDateFormat("yyyy-M").format(fortyDaysAgo);

		// Only the two-days-ago sessions fall within 10 days: 30 + 45 + 60 = 135, while the 40-
		// and 200-day sessions are left out.
		assertEquals(Arrays.asList(day(twoDaysAgo) + ",135"), report(113, id, "10"));
		// Within three months the 40-day session forms its own month (120). The 200-day session is
		// outside the period.
		assertEquals(Arrays.asList(oldMonth + ",120", month + ",135"), report(114, id, "3"));
		// User keys are lower-cased user@host. The list of users comes first, then per-day totals:
		// UserA has 30 + 45 = 75 and UserB has 60.
		assertEquals(Arrays.asList("usera@h1", "userb@h2", "usera@h1," + day(twoDaysAgo) + ",75", "userb@h2," + day(twoDaysAgo) + ",60"), report(111, id, "10"));
		assertEquals(Arrays.asList("usera@h1", "userb@h2", "userb@h2," + oldMonth + ",120", "usera@h1," + month + ",75", "userb@h2," + month + ",60"), report(112, id, "3"));

		// Each row gives an hour of yesterday and two counts; hours 7 and 18 are placed just
		// outside the 08-18 window queried below.
		for (int[] sample : new int[][] { { 7, 1, 1 }, { 9, 2, 3 }, { 17, 4, 5 }, { 18, 6, 7 } }) {
			FloatingLicenseServerDaemon.usageCountDao.create(new DBHistoricalLicenseUsageCount(id, at(1, sample[0]), sample[1], sample[2]));
		}
		String yesterday = day(at(1, 0));
		// Only the hours 9 and 17 are returned, and each keeps its own pair of counts.
		assertEquals(Arrays.asList(yesterday + " 9,2,3", yesterday + " 17,4,5"), report(121, id, "2-08-18"));
		// The day row matches the sum of the first counts (2 + 4 = 6) and the larger of the second
		// counts (3 and 5 give 5).
		assertEquals(Arrays.asList(yesterday + ",6,5"), report(122, id, "1-08-18"));
	}

	/** 119 deletes the licence's sessions and counts older than the given days and keeps newer ones and other licences'. */
	@Test
	public void deleteOldRecordsKeepsNewerAndOtherLicences() throws Exception {
		long id = 6006000000003L;
		long other = 6006000000004L;
		clear(id);
		clear(other);
		// Each licence gets one session and one count at 10 days ago and one at 1 day ago, at
		// noon.
		for (long licenseID : new long[] { id, other }) {
			for (int daysAgo : new int[] { 10, 1 }) {
				session(licenseID, "u", "h", at(daysAgo, 12).getTime(), 5);
				FloatingLicenseServerDaemon.usageCountDao.create(new DBHistoricalLicenseUsageCount(licenseID, at(daysAgo, 12), 1, 1));
			}
		}
		MessageObject delete = new MessageObject(119, 0L);
		delete.setLicenseID(id);
		// A cutoff of 5 days lies between the two ages, so only the 10-day rows of this licence
		// should go.
		delete.setParameter("5");
		assertEquals(1, ((MessageObject) ServerFixture.send(delete)).getMessageType());
		assertEquals(1, FloatingLicenseServerDaemon.usageRecordDao.queryForEq("a0", id).size());
		assertEquals(at(1, 12), FloatingLicenseServerDaemon.usageRecordDao.queryForEq("a0", id).get(0).getLeaseTime());
		assertEquals(1, FloatingLicenseServerDaemon.usageCountDao.queryForEq("a0", id).size());
		// The other licence keeps both of its rows, which shows the delete is limited to the given
		// licence ID.
		assertEquals(2, FloatingLicenseServerDaemon.usageRecordDao.queryForEq("a0", other).size());
		assertEquals(2, FloatingLicenseServerDaemon.usageCountDao.queryForEq("a0", other).size());
	}
}
