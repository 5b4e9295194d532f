/*
 * Tests the console's usage statistics jobs: workbooks, the chart, raw CSV, clearing old records,
 * text and HTML reports, and a server restart. Records come from S6UsageStatisticsTest's helpers,
 * where at(daysAgo, hour) gives the dates. seed clears a licence and writes three sessions two
 * days ago plus four hourly concurrent-use samples one day ago. Dialogs are opened through
 * invokeLater and found by polling in await, and message boxes are closed by answer on the event
 * thread. Each test uses its own licence id and removes the licence at its end.
 */
package com.license4j.floatinglicenseserver.gui;

import static com.license4j.floatinglicenseserver.server.S6UsageStatisticsTest.at;
import static com.license4j.floatinglicenseserver.server.S6UsageStatisticsTest.clear;
import static com.license4j.floatinglicenseserver.server.S6UsageStatisticsTest.report;
import static com.license4j.floatinglicenseserver.server.S6UsageStatisticsTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.ServerFixture;
import com.license4j.floatinglicenseserver.server.DBHistoricalLicenseUsageCount;
import com.license4j.floatinglicenseserver.server.FloatingLicenseServerDaemon;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.ChartPanel;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class G8UsageStatisticsTest {
	@Rule
	public Timeout timeout = Timeout.builder().withTimeout(60, TimeUnit.SECONDS).withLookingForStuckThread(true).build();

	static <T extends Window> T await(Class<T> type, Predicate<T> test) throws Exception {
		// Polls 200 times with 50 ms sleeps, about 10 seconds, and returns the first showing
		// window of the type that passes the test.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	static JOptionPane pane(JDialog dialog) {
		// Returns the first JOptionPane in the content pane, or null for dialogs without one,
		// which lets await pick out message boxes only.
		for (Component component : dialog.getContentPane().getComponents()) {
			if (component instanceof JOptionPane) {
				return (JOptionPane) component;
			}
		}
		return null;
	}

	/** Waits for the next message box, closes it (with the input, for an input box) and returns its message. */
	static String answer(String input) throws Exception {
		JDialog dialog = await(JDialog.class, d -> pane(d) != null);
		JOptionPane pane = pane(dialog);
		SwingUtilities.invokeAndWait(() -> {
			// For an input box the input is set before the value, so the code that showed the box
			// reads the typed text. Both happen in one call on the event thread.
			if (input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(JOptionPane.OK_OPTION);
			dialog.dispose();
		});
		return String.valueOf(pane.getMessage());
	}

	/** Places a licence on the server and selects it in the console once the console's table shows it. */
	static FloatingLicense select(long id, String product) throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		FloatingLicense license = ServerFixture.place(id, product, "*", "*", 5);
		// Waits up to 100 × 100 ms for the console's table to show the licence. The selection is
		// then set on the static field directly, even if the wait ran out.
		for (int i = 0; i < 100 && ((LicenseListTableModel) frame.licenseListjTable.getModel()).indexOf(license) < 0; i++) {
			Thread.sleep(100);
		}
		MainJFrame.selectedLicense = license;
		return license;
	}

	static void seed(long id) throws Exception {
		clear(id);
		// UserA uses 30 and 45 minutes two days ago, 75 in all, and UserB uses 60.
		session(id, "UserA", "h1", at(2, 10).getTime(), 30);
		session(id, "UserA", "h1", at(2, 13).getTime(), 45);
		session(id, "UserB", "h2", at(2, 10).getTime(), 60);
		// Each sample is {hour, value, value}, stored one day ago as a
		// DBHistoricalLicenseUsageCount. Hours 9 and 17 fall inside the 08-18 work hours used
		// below, while 7 and 18 fall outside them.
		for (int[] sample : new int[][] { { 7, 1, 1 }, { 9, 2, 3 }, { 17, 4, 5 }, { 18, 6, 7 } }) {
			FloatingLicenseServerDaemon.usageCountDao.create(new DBHistoricalLicenseUsageCount(id, at(1, sample[0]), sample[1], sample[2]));
		}
	}

	/** The sheet's row (below the title and header rows) whose date cell is the given date; null if none. */
	static double[] row(XSSFSheet sheet, Date date, int columns) {
		// Starts at row 2 to skip the title and header rows. values[0] stays 0 because column 0
		// holds the date.
		for (int i = 2; i <= sheet.getLastRowNum(); i++) {
			if (sheet.getRow(i).getCell(0).getDateCellValue().equals(date)) {
				double[] values = new double[columns];
				for (int j = 1; j < columns; j++) {
					values[j] = sheet.getRow(i).getCell(j).getNumericCellValue();
				}
				return values;
			}
		}
		return null;
	}

	static XSSFSheet workbook(File file) throws Exception {
		return new XSSFWorkbook(Files.newInputStream(file.toPath())).getSheetAt(0);
	}

	/** G8: Usage statistics > Save writes the per-user usage of the selected licence by day into the workbook. */
	@Test
	public void statisticsDialogSavesWorkbookWithUsers() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000001L;
		select(id, "G8Excel");
		seed(id);
		File file = new File("g8-users.xlsx");
		// The old file is deleted so that the workbook read below is the new one.
		file.delete();
		SwingUtilities.invokeLater(frame::saveUsageReport);
		UsageStatisticsJDialog dialog = await(UsageStatisticsJDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			dialog.dailyjRadioButton.setSelected(true);
			dialog.daysjFormattedTextField.setText("10");
			dialog.licensestatwithuserjRadioButton.setSelected(true);
			dialog.filejTextField.setText(file.getAbsolutePath());
		});
		// The dialog's static save handler is called with the dialog itself on the event thread;
		// the export ends with the Excel_File_Exported box.
		SwingUtilities.invokeLater(() -> UsageStatisticsJDialog.savejButtonActionPerformed(dialog));
		assertEquals(MainJFrame.localization.getProperty("Excel_File_Exported"), answer(null));
		XSSFSheet sheet = workbook(file);
		// The title cell ends with the licence id.
		assertTrue(sheet.getRow(0).getCell(0).getStringCellValue().endsWith(" " + id));
		assertEquals("usera@h1", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("userb@h2", sheet.getRow(1).getCell(2).getStringCellValue());
		// A last row index of 12 means 11 date rows below the two heading rows for the 10-day
		// period.
		assertEquals(12, sheet.getLastRowNum());
		double[] values = row(sheet, at(2, 0), 3);
		// UserA's 30 + 45 = 75 minutes and UserB's 60 land on the day two days ago, and three days
		// ago has none.
		assertEquals(75, values[1], 0);
		assertEquals(60, values[2], 0);
		assertEquals(0, row(sheet, at(3, 0), 3)[1], 0);
		ServerFixture.licenses.removeLicense(id);
	}

	/** The workbook's total usage by month, and concurrent use by hour (dated cells) and by day within the hours. */
	@Test
	public void workbookTotalsByMonthAndConcurrentUseByHourAndDay() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000002L;
		select(id, "G8Workbook");
		seed(id);
		File file = new File("g8-total.xlsx");
		// doInBackground is called directly on the test thread, so the file is complete when the
		// call returns.
		new ExportExcelWorker(frame, 0, false, false, 3, null, file).doInBackground();
		SimpleDateFormat monthly = new SimpleDateFormat("yyyy-M");
		// Formatting and parsing with "yyyy-M" turns two days ago into the first of its month, the
		// date the monthly row carries. Its total is 75 + 60 = 135.
		Date month = monthly.parse(monthly.format(at(2, 0)));
		assertEquals(135, row(workbook(file), month, 2)[1], 0);

		// With the 08-18 hours, the hour-9 row holds 2 and 3 and the hour-17 row holds 5, from the
		// seed samples. Hours 7 and 18 have no rows.
		new ExportExcelWorker(frame, 2, false, true, 0, "08-18", file).doInBackground();
		XSSFSheet sheet = workbook(file);
		assertEquals(2, row(sheet, at(1, 9), 3)[1], 0);
		assertEquals(3, row(sheet, at(1, 9), 3)[2], 0);
		assertEquals(5, row(sheet, at(1, 17), 3)[2], 0);
		assertNull(row(sheet, at(1, 7), 3));
		assertNull(row(sheet, at(1, 18), 3));

		new ExportExcelWorker(frame, 0, false, true, 1, "08-18", file).doInBackground();
		// This is the day row for one day ago, built from the seed samples within 08-18.
		double[] day = row(workbook(file), at(1, 0), 3);
		assertEquals(1, day[1], 0);
		assertEquals(5, day[2], 0);
		ServerFixture.licenses.removeLicense(id);
	}

	/** G8: Draw chart opens the chart of the hourly concurrent use within the work hours, added to the dialog on the event thread. */
	@Test
	public void drawChartShowsHourlyConcurrentUse() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000003L;
		select(id, "G8Chart");
		seed(id);
		boolean[] offEventThread = new boolean[1];
		// The listener sets the flag if a ChartPanel is added to a container off the event thread,
		// and |= keeps an earlier true.
		AWTEventListener added = e -> offEventThread[0] |= ((ContainerEvent) e).getChild() instanceof ChartPanel && !EventQueue.isDispatchThread();
		Toolkit.getDefaultToolkit().addAWTEventListener(added, AWTEvent.CONTAINER_EVENT_MASK);
		SwingUtilities.invokeLater(frame::saveUsageReport);
		UsageStatisticsJDialog dialog = await(UsageStatisticsJDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			dialog.dailyjRadioButton.setSelected(true);
			dialog.daysjFormattedTextField.setText("2");
			dialog.licenseconcurrentusagejRadioButton.setSelected(true);
			dialog.jCheckBox1.setSelected(true);
		});
		SwingUtilities.invokeLater(() -> UsageStatisticsJDialog.jButton1ActionPerformed(dialog));
		// The chart dialog counts as ready only once its content pane holds the chart.
		ChartJDialog chart = await(ChartJDialog.class, d -> d.getContentPane().getComponentCount() > 0);
		TimeSeriesCollection dataset = (TimeSeriesCollection) ((ChartPanel) chart.getContentPane().getComponent(0)).getChart().getXYPlot().getDataset();
		// Series 0 at hour 9 is 2, and series 1 at hour 17 is 5, both from the seed samples. Hour
		// 7 lies outside the work hours and has no item.
		assertEquals(2, dataset.getSeries(0).getValue(new Hour(at(1, 9))).intValue());
		assertEquals(5, dataset.getSeries(1).getValue(new Hour(at(1, 17))).intValue());
		assertNull(dataset.getSeries(0).getDataItem(new Hour(at(1, 7))));
		SwingUtilities.invokeAndWait(chart::dispose);
		Toolkit.getDefaultToolkit().removeAWTEventListener(added);
		// The flag is checked after the listener is removed.
		assertFalse(offEventThread[0]);
		ServerFixture.licenses.removeLicense(id);
	}

	/** With the server out of reach, Clear statistics says the records are not deleted and Draw chart shows the connection error. */
	@Test
	public void clearAndChartReportAnUnreachableServer() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000008L;
		select(id, "G8Unreachable");
		int port = MainJFrame.serverPort;
		// As in the allow/reject test, the closed free port makes every console request fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			MainJFrame.serverPort = closed.getLocalPort();
		}
		try {
			SwingUtilities.invokeLater(frame::deleteOldRecords);
			// The first box asks for the days and is answered with 2, and the next one reports the
			// failure.
			answer("2");
			assertEquals(MainJFrame.localization.getProperty("Old_Records_not_Deleted"), answer(null));
			SwingUtilities.invokeLater(frame::saveUsageReport);
			UsageStatisticsJDialog dialog = await(UsageStatisticsJDialog.class, d -> true);
			SwingUtilities.invokeLater(() -> UsageStatisticsJDialog.jButton1ActionPerformed(dialog));
			// Only the start is compared, since the connection error text is followed by more
			// text.
			assertTrue(answer(null).startsWith(MainJFrame.localization.getProperty("Connection_Error_Text")));
			SwingUtilities.invokeAndWait(dialog::dispose);
		} finally {
			MainJFrame.serverPort = port;
			ServerFixture.licenses.removeLicense(id);
		}
	}

	/** G8: Save raw data writes the sessions of the last days as CSV lines. */
	@Test
	public void rawDataDialogSavesSessionsAsCsv() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000004L;
		select(id, "G8Csv");
		seed(id);
		// This session is 20 days old and falls outside the 10-day period. The CSV therefore holds
		// a header and the three seed sessions, 4 lines.
		session(id, "UserC", "h3", at(20, 10).getTime(), 5);
		File file = new File("g8-raw.csv");
		SwingUtilities.invokeLater(frame::saveRawUsageReport);
		RawUsageStatisticsJDialog dialog = await(RawUsageStatisticsJDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			dialog.daysjFormattedTextField.setText("10");
			dialog.filejTextField.setText(file.getAbsolutePath());
		});
		SwingUtilities.invokeLater(() -> RawUsageStatisticsJDialog.savejButtonActionPerformed(dialog));
		assertEquals(MainJFrame.localization.getProperty("CSV_File_Exported"), answer(null));
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(4, lines.size());
		assertTrue(lines.get(0).startsWith("Username,Hostname,"));
		// The first data line is one of the two 10:00 sessions from two days ago, with 30 or 60
		// minutes written as 1800 or 3600.
		assertTrue(lines.get(1), lines.get(1).matches("user[ab],h[12]," + new SimpleDateFormat("yyyy-MM-dd").format(at(2, 0)) + " 10:00:00.*,(1800|3600)"));
		// The last line is UserA's 13:00 session, 45 minutes = 2700.
		assertTrue(lines.get(3), lines.get(3).startsWith("usera,h1,") && lines.get(3).endsWith(",2700"));
		ServerFixture.licenses.removeLicense(id);
	}

	/** G8: Clear statistics asks for the days and deletes the selected licence's older records. */
	@Test
	public void clearStatisticsDeletesOlderRecordsAfterAsking() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000005L;
		select(id, "G8Clear");
		clear(id);
		// at noon 3 days and 1 day ago: at any hour at least 12 hours outside and inside the 2 days
		for (int daysAgo : new int[] { 3, 1 }) {
			session(id, "UserA", "h1", at(daysAgo, 12).getTime(), 30);
			// Each of the two days gets one usage record and one usage count at noon.
			FloatingLicenseServerDaemon.usageCountDao.create(new DBHistoricalLicenseUsageCount(id, at(daysAgo, 12), 1, 1));
		}
		SwingUtilities.invokeLater(frame::deleteOldRecords);
		// The days prompt carries the delete_old_records text, and the answer is 2.
		assertEquals(MainJFrame.localization.getProperty("delete_old_records"), answer("2"));
		assertEquals(MainJFrame.localization.getProperty("Old_Records_Deleted"), answer(null));
		// Only the day-1 rows remain in both DAOs when queried by column a0 equal to the id.
		assertEquals(1, FloatingLicenseServerDaemon.usageRecordDao.queryForEq("a0", id).size());
		assertEquals(1, FloatingLicenseServerDaemon.usageCountDao.queryForEq("a0", id).size());
		ServerFixture.licenses.removeLicense(id);
	}

	/** G8: License > Report as text and as HTML write the current usage of the licences with their clients. */
	@Test
	public void usageReportAsTextAndHtmlListsLicencesAndClients() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000006L;
		select(id, "G8Report");
		// One client with user G8User and host G8Host takes a seat, and the loop waits until the
		// console's licence list shows it.
		ServerFixture.send(ServerFixture.request(10, "G8Report", "*|*", "G8User", "G8Host", 86L));
		for (int i = 0; i < 100 && (MainJFrame.licenseList.getLicenseByLicenseId(id) == null || MainJFrame.licenseList.getLicenseByLicenseId(id).getClientList().size() == 0); i++) {
			Thread.sleep(100);
		}
		for (String type : new String[] { "txt", "html" }) {
			File file = new File("g8-report." + type);
			SwingUtilities.invokeLater("txt".equals(type) ? frame::saveTextUsageReport : frame::saveHtmlUsageReport);
			// Both reports use frame.jFileChooser1, so the test waits for the dialog that holds
			// it.
			await(JDialog.class, d -> SwingUtilities.isDescendingFrom(frame.jFileChooser1, d));
			SwingUtilities.invokeAndWait(() -> {
				frame.jFileChooser1.setSelectedFile(file);
				frame.jFileChooser1.approveSelection();
			});
			// Closes the box that follows the save without checking its text; the file's content
			// is checked instead.
			answer(null);
			String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(report, report.contains(String.valueOf(id)) && report.contains("G8Report") && report.contains("G8User") && report.contains("G8Host"));
		}
		ServerFixture.licenses.removeLicense(id);
	}

	/** A raw-data period of 0 days, and work hours whose end is not after their start, are refused with their messages. */
	@Test
	public void zeroDaysAndEmptyWorkHoursAreRefused() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		// The dialog is built but not shown, and its save handler is called directly with it.
		RawUsageStatisticsJDialog raw = new RawUsageStatisticsJDialog(frame);
		SwingUtilities.invokeLater(() -> {
			raw.daysjFormattedTextField.setText("0");
			raw.filejTextField.setText("x.csv");
			RawUsageStatisticsJDialog.savejButtonActionPerformed(raw);
		});
		assertEquals(MainJFrame.localization.getProperty("Raw_Days_Error"), answer(null));
		// The refused save leaves returnValue null.
		assertNull(raw.returnValue);

		UsageStatisticsJDialog dialog = new UsageStatisticsJDialog(frame);
		SwingUtilities.invokeAndWait(() -> dialog.daysjFormattedTextField.setText("0"));
		// The formatted field still reads 30 after setText("0").
		assertEquals("30", dialog.daysjFormattedTextField.getText());
		SwingUtilities.invokeLater(() -> {
			dialog.licenseconcurrentusagejRadioButton.setSelected(true);
			dialog.jCheckBox1.setSelected(true);
			// The two combo boxes are set to 18 and 08, work hours whose end is not after their
			// start.
			dialog.jComboBox1.setSelectedItem("18");
			dialog.jComboBox2.setSelectedItem("08");
			dialog.filejTextField.setText("x.xlsx");
		});
		SwingUtilities.invokeLater(() -> UsageStatisticsJDialog.savejButtonActionPerformed(dialog));
		assertEquals(MainJFrame.localization.getProperty("StartHour_Less_Than_EndHour"), answer(null));
		// returnValue is read on the event thread, after the handler has run there.
		SwingUtilities.invokeAndWait(() -> assertNull(dialog.returnValue));
		SwingUtilities.invokeLater(() -> UsageStatisticsJDialog.jButton1ActionPerformed(dialog));
		assertEquals(MainJFrame.localization.getProperty("StartHour_Less_Than_EndHour"), answer(null));
		// Neither refused action writes x.xlsx.
		assertFalse(new File("x.xlsx").exists());
	}

	/**
	 * S6 and S7: the server restarted with the scheduled report on still has the statistics in its database, and writes
	 * the current-usage report with the licences and their clients; the console, disconnected first, connects again.
	 */
	@Test
	public void restartKeepsStatisticsAndWritesScheduledReport() throws Exception {
		MainJFrame frame = ConsoleFixture.open();
		long id = 6008000000007L;
		clear(id);
		session(id, "UserR", "hr", at(1, 10).getTime(), 20);
		File file = new File("g8-scheduled-report.txt");
		file.delete();
		// The console disconnects first, so it is not connected while the server is stopped and
		// restarted.
		SwingUtilities.invokeAndWait(frame::disconnect);
		ServerFixture.stop();
		// The restarted server gets the scheduled-report settings with the text file's absolute
		// path.
		ServerFixture.start("Scheduled-Current-Usage-Report=yes", "Scheduled-Current-Usage-Report-Text-File=" + file.getAbsolutePath());
		ServerFixture.place(id, "G8Restart", "*", "*", 5);
		ServerFixture.send(ServerFixture.request(10, "G8Restart", "*|*", "G8Again", "G8Host", 87L));
		// The console's stored port is set to the restarted fixture's port before
		// connectOnStartup. The test later waits for MainJFrame.serverPort to match it.
		MainJFrame.userConfig.setProperty("Port", String.valueOf(ServerFixture.port));
		SwingUtilities.invokeLater(frame::connectOnStartup);
		// The header and UserR's session come back, so the statistics written before the restart
		// are still in the database.
		List<String> sessions = report(115, id, "10");
		assertEquals(2, sessions.size());
		assertTrue(sessions.get(1), sessions.get(1).startsWith("userr,hr,"));
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		// After the file appears there is an extra wait, so that it is read only once fully
		// written.
		Thread.sleep(500);
		String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// In the report, the id, client name and host each follow a ':' and are followed by a
		// space.
		assertTrue(report, report.contains(":" + id + " ") && report.contains("G8Restart") && report.contains(":G8Again ") && report.contains(":G8Host "));
		for (int i = 0; i < 100 && MainJFrame.serverPort != ServerFixture.port; i++) {
			Thread.sleep(100);
		}
		assertEquals(ServerFixture.port, MainJFrame.serverPort);
		ServerFixture.licenses.removeLicense(id);
	}
}
