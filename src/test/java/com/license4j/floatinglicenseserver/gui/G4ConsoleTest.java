/*
 * Drives the console's main window from end to end: the shared console from ConsoleFixture is
 * connected to the shared ServerFixture server, then menu items are clicked, dialogs are found
 * among the open windows and option panes are answered, while licences and clients are created
 * directly on the server. Swing state is changed through edt (invokeAndWait). Actions that open a
 * modal window are started with invokeLater, so the test thread stays free to find and answer what
 * they open. waitFor polls every 100 ms for up to 20 seconds. Since the console and server are
 * shared, tests put back what they change and leave the console connected or reconnectable through
 * console().
 */
package com.license4j.floatinglicenseserver.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.license4j.SystemInfo;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** The console's main-window jobs G1, G2, G3, G5 and G9, driven through its menus against the fixture's server. */
public class G4ConsoleTest {

	/**
	 * Localised text for a key from the console's static localization properties, so labels and
	 * panes are matched in whatever language the console uses.
	 */
	static String text(String key) {
		return MainJFrame.localization.getProperty(key);
	}

	/** The fixture's console, connected to the fixture's server (through the Connect dialog when it is not). */
	static MainJFrame console() throws Exception {
		// start() and open() return at once when already running, so every test can begin here.
		ServerFixture.start();
		MainJFrame frame = ConsoleFixture.open();
		// If the console is unconnected or on another port, the first condition is already true;
		// only a console connecting to the fixture's port is waited for. Otherwise a live
		// connection is dropped and the Connect dialog is used.
		waitFor(() -> MainJFrame.serverPort != ServerFixture.port || connected(frame), "start-up connection");
		if (MainJFrame.serverPort != ServerFixture.port) {
			if (MainJFrame.serverPort != 0) {
				edt(frame::disconnect);
			}
			connect(frame, ServerFixture.HOST, String.valueOf(ServerFixture.port));
			waitFor(() -> connected(frame), "connection");
		}
		return frame;
	}

	/** Connected to the fixture's server, the status bar says so (the last step of a connection). */
	static boolean connected(MainJFrame frame) {
		return MainJFrame.serverPort == ServerFixture.port && frame.status1.getText().endsWith(":" + ServerFixture.port);
	}

	/** Connection > Connect, host and port typed in, Connect pressed; returns the (modal) dialog. */
	static ConnectLicenseServerJDialog connect(MainJFrame frame, String host, String port) throws Exception {
		// invokeLater rather than invokeAndWait, because the modal dialog keeps the click's call
		// open until it closes, which would block the test thread.
		SwingUtilities.invokeLater(frame.connectjMenuItem::doClick);
		ConnectLicenseServerJDialog dialog = window(ConnectLicenseServerJDialog.class);
		press(dialog, host, port);
		return dialog;
	}

	static void press(ConnectLicenseServerJDialog dialog, String host, String port) throws Exception {
		// Fields are filled only once the button is enabled again, after any earlier attempt has
		// ended.
		waitFor(dialog.connectjButton::isEnabled, "Connect button");
		edt(() -> {
			dialog.hostjTextField.setText(host);
			dialog.portjFormattedTextField.setText(port);
		});
		// The click is queued with invokeLater because the attempt may open a modal error pane,
		// which would hold up an invokeAndWait.
		SwingUtilities.invokeLater(dialog.connectjButton::doClick);
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * Fails with the given description once 20 seconds have passed, so a stuck console gives a
	 * named timeout rather than a hang.
	 */
	static void waitFor(BooleanSupplier condition, String what) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		// A one-element array lets the lambda record the match; if several windows of the type are
		// showing, the last one in the list wins.
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		}, type.getSimpleName());
		return type.cast(found[0]);
	}

	/** Waits for a shown JOptionPane whose message or dialog title holds the text. */
	static JOptionPane pane(String text) throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Only showing windows are searched, the pane is looked for in each window's
				// component tree, and the title check casts the window to JDialog.
				JOptionPane p = w.isShowing() ? find(w, JOptionPane.class) : null;
				if (p != null && (String.valueOf(p.getMessage()).contains(text) || text.equals(((JDialog) w).getTitle()))) {
					found[0] = p;
				}
			}
			return found[0] != null;
		}, "message " + text);
		return found[0];
	}

	/** Answers the pane as its OK or Cancel button does, which closes it; gives the worker that showed it time to end. */
	static void answer(JOptionPane pane, int option) throws Exception {
		// Setting the value does what the pane's buttons do: the pane closes and the call that
		// showed it returns this option.
		edt(() -> pane.setValue(option));
		// The sleep lets the worker continue once the pane returns; the empty invokeAndWait then
		// waits until the events it queued on the event thread have run.
		Thread.sleep(300);
		edt(() -> { });
	}

	static <T> T find(Component c, Class<T> type) {
		// Depth-first search of the component tree; the first match in child order is returned, or
		// null when there is none.
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A mouse click on a table row, which the table's own listeners turn into a selection. */
	static void clickRow(JTable table, int row) throws Exception {
		edt(() -> {
			// Clicks 5 pixels inside the row's cell in column 1 and sends press, release and click
			// in the order a real click produces.
			Rectangle r = table.getCellRect(row, 1, true);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** The view row of a licence in the licence table, -1 while it is not shown. */
	static int licenseRow(MainJFrame frame, long id) {
		try {
			// Model rows are searched by licence id and the index is converted to the view row,
			// because sorting can show the row elsewhere.
			LicenseListTableModel model = (LicenseListTableModel) frame.licenseListjTable.getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
				if (model.getLicense(i).getLicenseID() == id) {
					return frame.licenseListjTable.convertRowIndexToView(i);
				}
			}
		} catch (RuntimeException ex) {
			// the refresh thread replaced the list meanwhile
		}
		return -1;
	}

	/** Places a licence and clicks its row, as a user selects it. */
	static void selectLicense(MainJFrame frame, long id, String product, int seats) throws Exception {
		// The licence shows up only after the console's refresh reloads the list, hence the wait
		// for its row.
		ServerFixture.place(id, product, "Pro", "1.0", seats);
		waitFor(() -> licenseRow(frame, id) >= 0, "licence row " + id);
		clickRow(frame.licenseListjTable, licenseRow(frame, id));
		// Waits for MainJFrame.selectedLicense, which the table's listeners set from the click.
		waitFor(() -> MainJFrame.selectedLicense != null && MainJFrame.selectedLicense.getLicenseID() == id, "selection");
	}

	/** The window has its icons; on opening it connects to the server saved with ConnectStartup=yes. */
	@Test
	public void startOpensWindowWithIconsConnectedFromSavedSettings() throws Exception {
		MainJFrame frame = console();
		assertEquals(7, frame.getIconImages().size());
		// Disconnecting and then firing windowOpened on the window listener by hand repeats the
		// start-up path, which must reconnect from the saved settings.
		edt(frame::disconnect);
		for (WindowListener l : frame.getWindowListeners()) {
			if (l instanceof MainFrameWindowListener) {
				SwingUtilities.invokeLater(() -> l.windowOpened(new WindowEvent(frame, WindowEvent.WINDOW_OPENED)));
			}
		}
		waitFor(() -> connected(frame), "start-up connection");
		assertEquals(text("Connected_to") + " " + ServerFixture.HOST + ":" + ServerFixture.port, frame.status1.getText());
		// Once connected, the first table is showing, Install licence is enabled and Connect is
		// disabled.
		assertTrue(frame.firstTableShowing && frame.installlicensejMenuItem.isEnabled() && !frame.connectjMenuItem.isEnabled());
	}

	/** Closing the window saves size, column order and widths (0 = hidden); the next start restores them. */
	@Test
	public void windowStateSavedOnCloseAndRestoredOnNextStart() throws Exception {
		MainJFrame frame = console();
		int w = frame.getWidth(), h = frame.getHeight();
		edt(() -> {
			// Makes three changes to save: size 910×560, licence column 0 moved to position 1, and
			// client column 3 hidden by its header pop-up item (item 10 sits fourth in the client
			// item lists).
			frame.setSize(910, 560);
			frame.licenseListjTable.getColumnModel().moveColumn(0, 1);
			frame.clientjCheckBoxMenuItem10.doClick();
		});
		for (WindowListener l : frame.getWindowListeners()) {
			if (l instanceof MainFrameWindowListener) {
				// Calling windowClosing directly on the listener runs its save step while the
				// shared frame stays in use.
				l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		}
		Properties saved = new Properties();
		try (FileReader in = new FileReader(new File(ConsoleFixture.userHome, ".Floating License Server/config/guiconfig.ini"))) {
			saved.load(in);
		}
		assertEquals("910", saved.getProperty("MainWindowW"));
		// Moving column 0 to 1 swaps the first two columns, so the saved order starts [1, 0; the
		// hidden client column saves width 0 in fourth place.
		assertEquals("[1, 0, 2, 3, 4, 5, 6, 7]", saved.getProperty("LicenseListColumnOrder"));
		assertTrue(saved.getProperty("ClientListColumnWidths").matches("\\[\\d+, \\d+, \\d+, 0, .*"));
		MainJFrame[] next = new MainJFrame[1];
		// A second MainJFrame is built from the saved settings; its size takes effect only later,
		// hence the wait.
		edt(() -> next[0] = new MainJFrame());
		try {
			waitFor(() -> next[0].getWidth() == 910 && next[0].getHeight() == 560, "the saved window size, once the window system has answered");
			assertEquals(text("Product_Name"), next[0].licenseListjTable.getColumnModel().getColumn(0).getHeaderValue());
			assertEquals(0, next[0].clientListjTable.getColumnModel().getColumn(3).getMaxWidth());
			assertFalse(next[0].clientjCheckBoxMenuItem10.isSelected() || next[0].mclientjCheckBoxMenuItem10.isSelected());
		} finally {
			// The second frame is disposed and the shared one put back: its size, its column
			// order, and client column 3 shown again through the View-menu item.
			edt(next[0]::dispose);
			edt(() -> {
				frame.setSize(w, h);
				frame.licenseListjTable.getColumnModel().moveColumn(1, 0);
				frame.mclientjCheckBoxMenuItem10.doClick();
			});
		}
		// Showing the column from the View menu also ticks the pop-up item, and the column's max
		// width is above 0 again.
		assertTrue(frame.clientjCheckBoxMenuItem10.isSelected() && frame.clientListjTable.getColumnModel().getColumn(3).getMaxWidth() > 0);
	}

	/** Every column hides from the View menu (its header pop-up item follows) and shows again from the header pop-up. */
	@Test
	public void eachColumnHidesFromViewMenuAndShowsFromHeaderPopup() throws Exception {
		MainJFrame f = console();
		JCheckBoxMenuItem[][] license = {{f.mlicensejCheckBoxMenuItem1, f.mlicensejCheckBoxMenuItem2, f.mlicensejCheckBoxMenuItem3, f.mlicensejCheckBoxMenuItem4,
				f.mlicensejCheckBoxMenuItem5, f.mlicensejCheckBoxMenuItem6, f.mlicensejCheckBoxMenuItem7, f.mlicensejCheckBoxMenuItem8},
				{f.licensejCheckBoxMenuItem1, f.licensejCheckBoxMenuItem2, f.licensejCheckBoxMenuItem3, f.licensejCheckBoxMenuItem4,
				f.licensejCheckBoxMenuItem5, f.licensejCheckBoxMenuItem6, f.licensejCheckBoxMenuItem7, f.licensejCheckBoxMenuItem8}};
		JCheckBoxMenuItem[][] client = {{f.mclientjCheckBoxMenuItem1, f.mclientjCheckBoxMenuItem2, f.mclientjCheckBoxMenuItem3, f.mclientjCheckBoxMenuItem10,
				f.mclientjCheckBoxMenuItem4, f.mclientjCheckBoxMenuItem5, f.mclientjCheckBoxMenuItem6, f.mclientjCheckBoxMenuItem7, f.mclientjCheckBoxMenuItem8,
				f.mclientjCheckBoxMenuItem9}, {f.clientjCheckBoxMenuItem1, f.clientjCheckBoxMenuItem2, f.clientjCheckBoxMenuItem3, f.clientjCheckBoxMenuItem10,
				f.clientjCheckBoxMenuItem4, f.clientjCheckBoxMenuItem5, f.clientjCheckBoxMenuItem6, f.clientjCheckBoxMenuItem7, f.clientjCheckBoxMenuItem8,
				f.clientjCheckBoxMenuItem9}};
		checkColumns(f.licenseListjTable, license);
		checkColumns(f.clientListjTable, client);
	}

	/**
	 * items[0] holds the View-menu items and items[1] the header pop-up items, indexed by model
	 * column; each index is converted to the view column because columns can be moved. A hidden
	 * column has max width 0, and a shown one gets preferred width 100.
	 */
	private static void checkColumns(JTable table, JCheckBoxMenuItem[][] items) throws Exception {
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < items[0].length; i++) {
			int index = i;
			edt(items[0][index]::doClick);
			assertEquals(0, columns.getColumn(table.convertColumnIndexToView(index)).getMaxWidth());
			assertFalse(items[1][index].isSelected());
			edt(items[1][index]::doClick);
			assertEquals(100, columns.getColumn(table.convertColumnIndexToView(index)).getPreferredWidth());
			assertTrue(items[0][index].isSelected() && items[1][index].isSelected());
		}
	}

	/** Durations "d:hh:mm:ss" sort by time, an empty one as none, in both tables' duration columns. */
	@Test
	public void durationColumnsSortByTime() throws Exception {
		DurationComparator comparator = new DurationComparator();
		// Durations compare by days, hours, minutes and seconds, so 10 days is above 9:23:59:59
		// though "1" sorts before "9" as text; an empty value sorts below any other and equals
		// another empty one.
		assertTrue(comparator.compare("10:00:00:00", "9:23:59:59") > 0);
		assertTrue(comparator.compare("0:01:00:00", "0:00:59:59") > 0);
		assertTrue(comparator.compare("", "0:00:00:01") < 0);
		assertEquals(0, comparator.compare("", ""));
		MainJFrame frame = console();
		// Column 7 in both tables and column 8 in the client table are given this comparator.
		assertTrue(((TableRowSorter) frame.licenseListjTable.getRowSorter()).getComparator(7) instanceof DurationComparator);
		assertTrue(((TableRowSorter) frame.clientListjTable.getRowSorter()).getComparator(7) instanceof DurationComparator);
		assertTrue(((TableRowSorter) frame.clientListjTable.getRowSorter()).getComparator(8) instanceof DurationComparator);
	}

	/** Disconnect asks first and empties the window; Connect, pre-filled from the saved settings, fills it again and runs the clock. */
	@Test
	public void disconnectAsksFirstAndConnectDialogConnects() throws Exception {
		MainJFrame frame = console();
		SwingUtilities.invokeLater(frame.disconnectjMenuItem::doClick);
		// Cancel keeps the connection (port unchanged); OK disconnects, which sets serverPort to
		// 0, hides the table and disables Install licence.
		answer(pane(text("Will_Disconnect")), JOptionPane.CANCEL_OPTION);
		assertEquals(ServerFixture.port, MainJFrame.serverPort);
		SwingUtilities.invokeLater(frame.disconnectjMenuItem::doClick);
		answer(pane(text("Will_Disconnect")), JOptionPane.OK_OPTION);
		waitFor(() -> MainJFrame.serverPort == 0, "disconnection");
		assertFalse(frame.firstTableShowing || frame.installlicensejMenuItem.isEnabled());
		assertEquals(text("Not_Connected"), frame.status1.getText());

		// The licence is placed while the console is disconnected, so it must come from the list
		// loaded on reconnecting.
		ServerFixture.place(440101, "G4Connect", "Pro", "1.0", 2);
		SwingUtilities.invokeLater(frame.connectjMenuItem::doClick);
		ConnectLicenseServerJDialog dialog = window(ConnectLicenseServerJDialog.class);
		// The dialog is pre-filled with the host and port saved from the last connection.
		assertEquals(ServerFixture.HOST, dialog.hostjTextField.getText());
		assertEquals(String.valueOf(ServerFixture.port), dialog.portjFormattedTextField.getText());
		SwingUtilities.invokeLater(dialog.connectjButton::doClick);
		waitFor(() -> connected(frame) && !dialog.isShowing(), "connection");
		waitFor(() -> licenseRow(frame, 440101) >= 0, "licence table");
		assertTrue(frame.firstTableShowing && frame.installlicensejMenuItem.isEnabled() && frame.displayhwidjMenuItem.isEnabled());
		// The second status field shows the server time, year first with seconds and more text
		// after, and a later change shows the clock ticks.
		waitFor(() -> frame.status2.getText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .*"), "server clock");
		String time = frame.status2.getText();
		waitFor(() -> !frame.status2.getText().equals(time), "clock tick");
		// The port of the successful connection is stored in userConfig.
		assertEquals(String.valueOf(ServerFixture.port), MainJFrame.userConfig.getProperty("Port"));
		ServerFixture.licenses.removeLicense(440101);
	}

	/** A bad port, a refused connection and an unknown host each leave the dialog open and the console unconnected. */
	@Test
	public void connectErrorsAreShownAndConsoleStaysUsable() throws Exception {
		MainJFrame frame = console();
		edt(frame::disconnect);
		// Binding port 0 and closing the socket yields a port with nothing listening, so
		// connecting there is refused.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// "port" is not a number, so the dialog shows an input error in its status label.
		ConnectLicenseServerJDialog dialog = connect(frame, ServerFixture.HOST, "port");
		waitFor(() -> text("input_error").equals(dialog.statusjLabel.getText()), "input error");
		press(dialog, ServerFixture.HOST, String.valueOf(closed));
		answer(pane(text("ConnectionRefused")), JOptionPane.OK_OPTION);
		// The .invalid top-level domain never resolves, so this attempt shows the unknown-host
		// pane.
		press(dialog, "nohost.invalid", String.valueOf(ServerFixture.port));
		answer(pane(text("UnknownHost")), JOptionPane.OK_OPTION);
		waitFor(dialog.connectjButton::isEnabled, "dialog usable");
		assertTrue(dialog.isShowing());
		// After the failures no server address is set and Connect stays enabled; the last press,
		// with the right port, leaves the console connected for the next test.
		assertNull(MainJFrame.serverAddress);
		assertTrue(frame.connectjMenuItem.isEnabled());
		press(dialog, ServerFixture.HOST, String.valueOf(ServerFixture.port));
		waitFor(() -> connected(frame) && !dialog.isShowing(), "connection");
	}

	/** The tables follow clients that acquire and release seats, by the refresh thread alone, which changes them on the event thread. */
	@Test
	public void tablesRefreshWhileClientsAcquireAndRelease() throws Exception {
		MainJFrame frame = console();
		boolean[] offEventThread = new boolean[1];
		// Records whether any model change happens off the event thread; |= keeps one such event
		// from being masked by later ones.
		TableModelListener changed = e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
		frame.licenseListjTable.getModel().addTableModelListener(changed);
		frame.clientListjTable.getModel().addTableModelListener(changed);
		selectLicense(frame, 440102, "G4Refresh", 3);
		// Acquire (10) and then release (30) with the same client id go straight to the server, so
		// the console sees them only through its refresh.
		ServerFixture.send(ServerFixture.request(10, "G4Refresh", "Pro|1.0", "carol", "g4host", 440102001L));
		waitFor(() -> frame.clientListjTable.getRowCount() == 1, "client row");
		assertEquals("carol", frame.clientListjTable.getValueAt(0, 1));
		// The seat column (6) shows used / total, which is 1 / 3 after carol's acquire.
		waitFor(() -> licenseRow(frame, 440102) >= 0 && "1 / 3".equals(frame.licenseListjTable.getValueAt(licenseRow(frame, 440102), 6)), "seat count");
		ServerFixture.send(ServerFixture.request(30, "G4Refresh", "Pro|1.0", "carol", "g4host", 440102001L));
		waitFor(() -> frame.clientListjTable.getRowCount() == 0, "client gone");
		// The selection is cleared so later tests start with no licence selected.
		edt(frame::clearSelection);
		frame.licenseListjTable.getModel().removeTableModelListener(changed);
		frame.clientListjTable.getModel().removeTableModelListener(changed);
		assertFalse(offEventThread[0]);
		ServerFixture.licenses.removeLicense(440102);
	}

	/** Display hardware ID shows the server's answer to 93 with its hardware ID, Display server version d.d.d, About closes on a click. */
	@Test
	public void hardwareIdServerVersionAndAbout() throws Exception {
		MainJFrame frame = console();
		SwingUtilities.invokeLater(frame.displayhwidjMenuItem::doClick);
		DisplayHardwareIDJDialog hwid = window(DisplayHardwareIDJDialog.class);
		// The text must hold the OS name and the secondary id computed here; server and test run
		// in one JVM, so the two ids match.
		waitFor(() -> hwid.jTextPane1.getText().contains(System.getProperty("os.name")) && hwid.jTextPane1.getText().contains(SystemInfo.getSecondaryId()), "system information and hardware ID");
		edt(hwid::dispose);

		SwingUtilities.invokeLater(frame.displayServerVersionjMenuItem::doClick);
		JOptionPane version = pane(text("Server_Version"));
		// The version message ends with a space and three single digits separated by dots.
		assertTrue(String.valueOf(version.getMessage()).matches(".* \\d\\.\\d\\.\\d"));
		answer(version, JOptionPane.OK_OPTION);

		// The first item of menu 5 opens About.
		SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(5).getItem(0)::doClick);
		AboutJDialog about = window(AboutJDialog.class);
		Component panel = about.getContentPane().getComponent(0);
		// One MOUSE_RELEASED on the About panel is enough to close the dialog.
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		waitFor(() -> !about.isShowing(), "About closed");
	}

	/** The server configuration dialog shows the settings of ./config/serverconfig.ini and writes them back. */
	@Test
	public void serverConfigurationShowsAndSavesSettings() throws Exception {
		MainJFrame frame = console();
		File file = new File("config/serverconfig.ini");
		// The config file is read first and written back in finally, so later tests and starts see
		// the fixture's settings.
		String original = FileUtils.readFileToString(file, "UTF-8");
		try {
			SwingUtilities.invokeLater(frame.serverconfigjMenuItem::doClick);
			ServerConfigJDialog dialog = window(ServerConfigJDialog.class);
			waitFor(() -> String.valueOf(ServerFixture.port).equals(dialog.portjFormattedTextField.getText()), "settings");
			assertEquals(ServerFixture.HOST, dialog.listenOnjTextField.getText());
			assertFalse(dialog.jCheckBox.isSelected());
			assertTrue(dialog.jCheckBox4.isSelected());
			// The report box's state is read before it is toggled, so the saved value must be its
			// opposite, and the schedule field is enabled only when the box is ticked.
			boolean report = dialog.jCheckBox3.isSelected();
			edt(() -> {
				dialog.jCheckBox2.doClick();
				dialog.adminHostsjTextField.setText("10.0.0.5");
				dialog.jCheckBox3.doClick();
			});
			assertEquals(!report, dialog.schedulejFormattedTextField.isEnabled());
			// The first button found in the second part of the content pane is used as Save.
			AbstractButton save = find(dialog.getContentPane().getComponent(1), AbstractButton.class);
			SwingUtilities.invokeLater(save::doClick);
			answer(pane(text("Server_Config_Saved")), JOptionPane.OK_OPTION);
			waitFor(() -> !dialog.isShowing(), "dialog closed");
			Properties saved = new Properties();
			try (FileReader in = new FileReader(file)) {
				saved.load(in);
			}
			// Port and ListenOn are written back unchanged, AdminHosts holds the typed address,
			// and usage statistics stay on.
			assertEquals(String.valueOf(ServerFixture.port), saved.getProperty("Port"));
			assertEquals(ServerFixture.HOST, saved.getProperty("ListenOn"));
			assertEquals("10.0.0.5", saved.getProperty("AdminHosts"));
			assertEquals(report ? "no" : "yes", saved.getProperty("Scheduled-Current-Usage-Report"));
			assertEquals("yes", saved.getProperty("Enable-Usage-Statistics"));
		} finally {
			FileUtils.writeStringToFile(file, original, "UTF-8");
		}
	}
}
