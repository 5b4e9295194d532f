/*
 * Tests the allow/reject list dialogs from end to end. Each test places a licence under its own id
 * and selects it in the console. It then edits the list through RejectedClientListJDialog and
 * AddRejectedClientJDialog, or imports it from a CSV file. Finally it checks the
 * licences/<id>.rejected file and the answer the server gives a client request. The file's own
 * helpers poll for windows and panes with until and click components by their localized texts
 * through invokeLater, so modal dialogs don't block the test thread. They also send mouse and key
 * events straight to components with dispatchEvent. Each test ends with cleanUp in a finally
 * block.
 */
package com.license4j.floatinglicenseserver.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class G7AllowRejectDialogTest {

	// --- small helpers: the EDT, windows, buttons, option panes, the server's files ---

	private static void edt(Runnable task) throws Exception {
		// invokeAndWait blocks until the task has run on the event thread. A task that opens a
		// modal dialog would therefore hold the test thread, so such clicks go through click or
		// invokeLater instead.
		SwingUtilities.invokeAndWait(task);
	}

	/**
	 * Polls up to 300 times with 50 ms sleeps, about 15 seconds. An exception thrown by the
	 * condition ends the wait at once instead of being retried.
	 */
	private static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// On timeout the error lists the simple class names of the showing windows and the
		// selected licence id, which shows what the test was stuck behind.
		StringBuilder showing = new StringBuilder("timed out; showing:");
		for (Window w : Window.getWindows()) {
			showing.append(w.isShowing() ? " " + w.getClass().getSimpleName() : "");
		}
		throw new AssertionError(showing + " selected licence " + (MainJFrame.selectedLicense == null ? null : MainJFrame.selectedLicense.getLicenseID()));
	}

	/**
	 * Waits until the dialog's save and reload have ended. Seen from the EDT, its modal progress dialog stays up from the
	 * save to the end of the reload; keys sent by dispatchEvent pass the modal block, which a user's keys do not.
	 */
	private static void settled(final RejectedClientListJDialog dialog) throws Exception {
		// A one-element array lets the lambda run on the event thread write a flag that the
		// polling lambda then reads.
		final boolean[] busy = new boolean[1];
		until(() -> {
			// Each poll reads isShowing on the event thread. The javadoc explains why that view
			// holds the progress dialog up for the whole save and reload.
			edt(() -> busy[0] = dialog.progressDialog.isShowing());
			return !busy[0];
		});
	}

	private static <T extends Window> T window(final Class<T> type) throws Exception {
		final Window[] found = new Window[1];
		until(() -> {
			// If several matching windows show, the last one in getWindows order wins.
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	private static <T> T find(Component root, Class<T> type, String text) {
		// A null text matches any instance of the type. With a text, root is cast to
		// AbstractButton, so a text can only be given for button types.
		if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
			return type.cast(root);
		}
		// A JMenu keeps its items in its popup, reached through getMenuComponents and not
		// getComponents. Components that are not containers have no children.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T hit = find(child, type, text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** Clicks the button or menu item with the localized text, as a user does, without waiting for modal dialogs. */
	private static void click(Component root, String key) {
		// Buttons are looked up by the localized text for the key. If none matches, button is null
		// and evaluating button::doClick throws NullPointerException on the test thread.
		AbstractButton button = find(root, AbstractButton.class, MainJFrame.localization.getProperty(key));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Answers the option pane that shows now and returns its message. */
	private static String answer(final int option) throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		until(() -> {
			for (Window w : Window.getWindows()) {
				// An option pane's dialog has the JOptionPane as its first content component. The
				// count check keeps getComponent(0) from failing on an empty dialog.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			return pane[0] != null;
		});
		// Setting the value on the event thread closes the pane and hands the option to the code
		// that showed it.
		edt(() -> pane[0].setValue(option));
		return String.valueOf(pane[0].getMessage());
	}

	private static void mouseRelease(final JComponent c) {
		// The radio buttons are switched by this press and release pair rather than doClick, and
		// no MOUSE_CLICKED follows. It runs through invokeLater because the confirmation pane it
		// may raise is modal.
		SwingUtilities.invokeLater(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Clicks a row of a list as the mouse does (press, release, click). */
	private static void clickRow(final JList<?> list, final int index) throws Exception {
		// JList.indexToLocation returns null while the index is outside the list, so this waits
		// until the row exists.
		until(() -> list.indexToLocation(index) != null);
		edt(() -> {
			java.awt.Point p = list.indexToLocation(index);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				// The point is 2 pixels inside the cell's corner, and only the press carries
				// BUTTON1_DOWN_MASK, as with a real mouse.
				list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, p.x + 2, p.y + 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	private static void key(final Component c, final int id, final int code, final char ch) throws Exception {
		// The key event goes straight to the component through dispatchEvent, so it reaches
		// components behind the modal progress dialog.
		edt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch)));
	}

	/** License > Import allow/reject lists, with the file chosen in its file chooser. */
	private static void importCsv(MainJFrame frame, final File csv) throws Exception {
		click(frame.getJMenuBar(), "ImportAllowReject_MenuItem");
		final JFileChooser[] chooser = new JFileChooser[1];
		until(() -> {
			for (Window w : Window.getWindows()) {
				// The first chooser found is kept, and later windows in the same pass do not
				// replace it.
				chooser[0] = w.isShowing() && chooser[0] == null ? find(w, JFileChooser.class, null) : chooser[0];
			}
			return chooser[0] != null;
		});
		edt(() -> {
			chooser[0].setSelectedFile(csv);
			chooser[0].approveSelection();
		});
	}

	private static String listFile(long id) throws Exception {
		File file = new File("licenses/" + id + ".rejected");
		// A missing list file reads as the empty string, so the contains checks in the tests just
		// keep failing until the server has written it.
		return file.isFile() ? FileUtils.readFileToString(file, "UTF-8") : "";
	}

	private static int acquire(String product, String user, String host) throws Exception {
		// The last argument is (user + host).hashCode(), so a repeated user and host pair always
		// sends the same value. The answer's message type is returned for the tests to compare.
		return ((MessageObject) ServerFixture.send(ServerFixture.request(10, product, "G7|1.0", user, host, (user + host).hashCode()))).getMessageType();
	}

	/** Places a licence (and its .l4j file, which 102 asks for) and selects it in the console's licence table. */
	private static MainJFrame openWithLicense(final long id, String product) throws Exception {
		final MainJFrame frame = ConsoleFixture.open();
		ServerFixture.place(id, product, "G7", "1.0", 5);
		// The .l4j file is written under licenses/ with the same id and licence text as the placed
		// licence.
		FileUtils.writeStringToFile(new File("licenses/" + id + ".l4j"), ServerFixture.licenseText(id, product, "G7", "1.0", 5), "UTF-8");
		final LicenseListTableModel model = (LicenseListTableModel) frame.licenseListjTable.getModel();
		final boolean[] selected = new boolean[1];
		until(() -> {
			edt(() -> {
				for (int i = 0; i < model.getRowCount(); i++) {
					if (model.getLicense(i).getLicenseID() == id) {
						// The model index is converted to a view index, because the table's row
						// order may differ from the model's.
						int row = frame.licenseListjTable.convertRowIndexToView(i);
						frame.licenseListjTable.setRowSelectionInterval(row, row);
						// The console's key handler is called with a VK_DOWN release so that it
						// runs its selection code. The poll only ends once selectedLicense is this
						// id and the reject item is enabled.
						frame.licenseTableKeyReleased(new KeyEvent(frame.licenseListjTable, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
						selected[0] = MainJFrame.selectedLicense.getLicenseID() == id && frame.rejectjMenuItem.isEnabled();
					}
				}
			});
			return selected[0];
		});
		return frame;
	}

	private static RejectedClientListJDialog openList(MainJFrame frame) throws Exception {
		click(frame.getJMenuBar(), "AllowReject_MenuItem");
		final RejectedClientListJDialog dialog = window(RejectedClientListJDialog.class);
		// Loading has ended once one of the two mode radio buttons is selected.
		until(() -> dialog.rejectjRadioButton.isSelected() || dialog.allowjRadioButton.isSelected());
		return dialog;
	}

	private static AddRejectedClientJDialog openRule() throws Exception {
		final AddRejectedClientJDialog rule = window(AddRejectedClientJDialog.class);
		// The rule dialog counts as ready once its record field is set.
		until(() -> rule.record != null);
		return rule;
	}

	/** Closes what a failed test left open, removes the licence and waits until the console has dropped it. */
	private static void cleanUp(final long id) throws Exception {
		for (final Window w : Window.getWindows()) {
			// Leftover dialogs are disposed through invokeLater, so the test thread is not held by
			// a modal one.
			if ((w instanceof RejectedClientListJDialog || w instanceof AddRejectedClientJDialog) && w.isShowing()) {
				SwingUtilities.invokeLater(w::dispose);
			}
		}
		FileUtils.deleteQuietly(new File("licenses/" + id + ".l4j"));
		FileUtils.deleteQuietly(new File("licenses/" + id + ".rejected"));
		// The poll reopens the console and waits until nothing is selected and the reject item is
		// disabled. That way the next test's openWithLicense starts from a clean state.
		ServerFixture.licenses.removeLicense(id);
		until(() -> MainJFrame.selectedLicense == null && !ConsoleFixture.open().rejectjMenuItem.isEnabled());
	}

	// --- the jobs ---

	/** License > Allow/Reject loads the list; Add, Edit, F5 and Remove save it to the server, which then refuses a rejected client. */
	@Test
	public void addEditRefreshRemoveAreSavedAndApplied() throws Exception {
		MainJFrame frame = openWithLicense(7701, "G7List");
		try {
			final RejectedClientListJDialog dialog = openList(frame);
			// Opening the list of a new licence starts in reject mode and creates its .rejected
			// file.
			assertTrue(dialog.rejectjRadioButton.isSelected());
			assertTrue(new File("licenses/7701.rejected").isFile());

			click(dialog.getContentPane(), "Add");
			final AddRejectedClientJDialog add = openRule();
			edt(() -> add.usernamejTextField.setText("g7bad"));
			click(add.getContentPane(), "OK");
			// Each list line reads user@host|ip|, so "g7bad@||" is the new entry with an empty
			// host and IP.
			until(() -> listFile(7701).contains("g7bad@||") && dialog.rejectjlistModel.getSize() == 1);
			// The save and reload must end before the server is asked, or the request could meet
			// the old list.
			settled(dialog);
			// The rejected user gets -3, while any other user from the same host gets 1.
			assertEquals(-3, acquire("G7List", "g7bad", "h"));
			assertEquals(1, acquire("G7List", "g7good", "h"));

			clickRow(dialog.rejectjList, 0);
			click(dialog.getContentPane(), "Edit");
			final AddRejectedClientJDialog edit = openRule();
			// The edit dialog is filled with the selected entry, so its username field must read
			// g7bad before the host is changed.
			until(() -> "g7bad".equals(edit.usernamejTextField.getText()));
			edt(() -> edit.hostnamejTextField.setText("g7host"));
			click(edit.getContentPane(), "OK");
			// The edit replaces the old line rather than adding a second one.
			until(() -> listFile(7701).contains("g7bad@g7host||") && !listFile(7701).contains("g7bad@||"));
			settled(dialog);
			// The rule now also needs host g7host, so g7bad asking from host h is accepted again.
			assertEquals(1, acquire("G7List", "g7bad", "h"));

			MessageObject write = new MessageObject(102, 0L);
			write.setLicenseID(7701);
			// The list text is framed by the licence id, "7701-" before it and "-7701" after it,
			// with the mode line and two entries between them.
			write.setParameter("7701-[RejectList]\ng7bad@g7host||\ng7other@||\n-7701");
			ServerFixture.send(write);
			// Releasing F5 on the list makes the dialog reload the list, which the server now
			// holds with two entries.
			key(dialog.rejectjList, KeyEvent.KEY_RELEASED, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
			// Two entries in the model and the progress dialog gone mean the reload has ended.
			until(() -> dialog.rejectjlistModel.getSize() == 2 && !dialog.progressDialog.isShowing());

			clickRow(dialog.rejectjList, 1);
			click(dialog.getContentPane(), "Remove");
			// Remove asks first with the Will_Delete_Setting text, and OK confirms.
			assertEquals(MainJFrame.localization.getProperty("Will_Delete_Setting"), answer(JOptionPane.OK_OPTION));
			until(() -> !listFile(7701).contains("g7other") && dialog.rejectjlistModel.getSize() == 1);
			click(dialog.getContentPane(), "Close");
			until(() -> !dialog.isShowing());
		} finally {
			cleanUp(7701);
		}
	}

	/** Switching to allow asks first and is saved (the server then refuses unlisted clients); an old server refuses the switch; closing an empty allow list warns. */
	@Test
	public void switchAllowRejectAndCloseEmptyAllowList() throws Exception {
		MainJFrame frame = openWithLicense(7702, "G7Mode");
		try {
			final RejectedClientListJDialog dialog = openList(frame);
			// The dialog's serverVersion must be loaded as 466 before the switch, as the test
			// later sets 449 by hand to get the refusal.
			until(() -> dialog.serverVersion == 466);
			mouseRelease(dialog.allowjRadioButton);
			assertEquals(MainJFrame.localization.getProperty("Change_Access_Method1"), answer(JOptionPane.OK_OPTION));
			// Switching to allow rewrites the file so that it starts with [AllowList].
			until(() -> listFile(7702).startsWith("[AllowList]"));
			// The allow list is empty, so even an unknown client is refused with -3.
			assertEquals(-3, acquire("G7Mode", "g7any", "h"));

			mouseRelease(dialog.rejectjRadioButton);
			assertEquals(MainJFrame.localization.getProperty("Change_Access_Method2"), answer(JOptionPane.OK_OPTION));
			until(() -> listFile(7702).startsWith("[RejectList]"));
			assertEquals(1, acquire("G7Mode", "g7any", "h"));

			// With 449 the switch is refused with Server_Version_Error, and the reject button ends
			// up selected.
			dialog.serverVersion = 449;
			mouseRelease(dialog.allowjRadioButton);
			assertEquals(MainJFrame.localization.getProperty("Server_Version_Error"), answer(JOptionPane.OK_OPTION));
			until(() -> dialog.rejectjRadioButton.isSelected());

			dialog.serverVersion = 466;
			int port = MainJFrame.serverPort;
			// Binding port 0 picks a free port, and the try block closes it at once, so nothing
			// listens there and the console's request fails.
			try (ServerSocket closed = new ServerSocket(0)) {
				MainJFrame.serverPort = closed.getLocalPort();
			}
			try { // a switch the server does not receive is reported as not saved
				mouseRelease(dialog.allowjRadioButton);
				// answer closes whatever pane shows on each pass, so this keeps answering until
				// the not-saved pane comes up.
				until(() -> answer(JOptionPane.OK_OPTION).equals(MainJFrame.localization.getProperty("AllowReject_Not_Saved")));
			} finally {
				// The real port is restored in finally, so later steps and tests reach the server
				// again.
				MainJFrame.serverPort = port;
			}
			// The failed switch leaves the file in reject mode.
			assertTrue(listFile(7702).startsWith("[RejectList]"));
			until(() -> !dialog.progressDialog.isShowing());
			mouseRelease(dialog.allowjRadioButton);
			answer(JOptionPane.OK_OPTION);
			until(() -> listFile(7702).startsWith("[AllowList]") && !dialog.progressDialog.isShowing());
			click(dialog.getContentPane(), "Close");
			// Closing with allow mode and no entries warns with Allow_Selected_But_No_Clients
			// before the dialog closes.
			assertEquals(MainJFrame.localization.getProperty("Allow_Selected_But_No_Clients"), answer(JOptionPane.OK_OPTION));
			until(() -> !dialog.isShowing());
		} finally {
			cleanUp(7702);
		}
	}

	/** The IP fields move on after three digits or a '.'; an entry with an empty user and host is a rule for any user and host, and harms no one else. */
	@Test
	public void ipFieldsMoveOnAndEmptyUserAndHostAreAnyUserAndHost() throws Exception {
		MainJFrame frame = openWithLicense(7703, "G7Ip");
		try {
			final RejectedClientListJDialog dialog = openList(frame);
			click(dialog.getContentPane(), "Add");
			final AddRejectedClientJDialog add = openRule();
			// Typed keys are sent to the current focus owner, so the first IP field must hold
			// focus before typing starts.
			edt(() -> add.jTextField1.requestFocusInWindow());
			until(() -> add.jTextField1.isFocusOwner());
			for (char c : "10.9.".toCharArray()) {
				// The focus owner is read again for each character because the fields move focus
				// on their own, and the 100 ms sleep lets that move finish. In "10.9.", the '.'
				// after 10 moves to the second field, and the '.' after 9 moves to the third.
				final Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				key(owner, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
				Thread.sleep(100);
			}
			until(() -> add.jTextField3.isFocusOwner());
			assertEquals("10", add.jTextField1.getText());
			assertEquals("9", add.jTextField2.getText());
			for (char c : "255".toCharArray()) {
				// Three digits move on to the fourth field without any '.'.
				key(add.jTextField3, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
			}
			until(() -> add.jTextField4.isFocusOwner());
			edt(() -> add.jTextField4.setText("7"));
			click(add.getContentPane(), "OK");
			// An IP entered without a mask is saved with /32, and the empty user and host leave
			// the line starting with "@".
			until(() -> listFile(7703).contains("@|10.9.255.7/32|") && dialog.rejectjlistModel.getSize() == 1);
			// The list shows the empty user and host as the localized allusers and allhosts texts.
			assertTrue(dialog.rejectjlistModel.getElementAt(0).toString().startsWith(
					MainJFrame.localization.getProperty("allusers") + "@" + MainJFrame.localization.getProperty("allhosts")));
			// A rule that names only this IP does not refuse g7any from host h.
			assertEquals(1, acquire("G7Ip", "g7any", "h"));
			click(dialog.getContentPane(), "Close");
			until(() -> !dialog.isShowing());
		} finally {
			cleanUp(7703);
		}
	}

	/** License > Import allow/reject list reads a CSV (allow 1/0, user, host, ip, licence ids) and sends each licence its list. */
	@Test
	public void importCsvSendsEachLicenceItsList() throws Exception {
		MainJFrame frame = openWithLicense(7711, "G7Csv");
		final File csv = File.createTempFile("g7csv", ".csv");
		try {
			// Licence 7712 has only an .l4j file holding "x", and the import still writes its
			// list.
			FileUtils.writeStringToFile(new File("licenses/7712.l4j"), "x", "UTF-8");
			// The columns are allow 1/0, user, host, IP and licence ids separated by spaces. Row 1
			// goes to both licences, row 2 to 7711 with a /8 mask, and row 3 to 7712 with allow 1.
			FileUtils.writeStringToFile(csv, "0,g7csv,,,7711 7712\n0,,g7hostx,10.0.0.0/8,7711\n1,g7ok,,10.1.1.1,7712\n", "UTF-8");
			importCsv(frame, csv);
			until(() -> listFile(7711).contains("@g7hostx|10.0.0.0/8|") && listFile(7712).contains("g7ok@|10.1.1.1/32|"));
			// The first line of 7711's file is the mode, followed by row 1's entry in CSV order.
			assertEquals("[RejectList]", listFile(7711).split("\\R")[0]);
			assertEquals("g7csv@||", listFile(7711).split("\\R")[1]);
			// Even with the 1 in its row, 7712's file still begins with [RejectList].
			assertTrue(listFile(7712).startsWith("[RejectList]"));
			assertEquals(-3, acquire("G7Csv", "g7csv", "h"));
			assertEquals(1, acquire("G7Csv", "g7other", "h"));

			// a row with fewer than five columns stops the import before anything is sent
			FileUtils.writeStringToFile(csv, "0,g7short,,,7711\n0,g7cut\n", "UTF-8");
			// The second row has only two columns, so the import stops with
			// AllowReject_Not_Imported, and 7711 keeps its earlier list without g7short.
			importCsv(frame, csv);
			assertEquals(MainJFrame.localization.getProperty("AllowReject_Not_Imported"), answer(JOptionPane.OK_OPTION));
			assertTrue(listFile(7711).contains("@g7hostx|10.0.0.0/8|") && !listFile(7711).contains("g7short"));
		} finally {
			FileUtils.deleteQuietly(csv);
			FileUtils.deleteQuietly(new File("licenses/7712.l4j"));
			FileUtils.deleteQuietly(new File("licenses/7712.rejected"));
			cleanUp(7711);
		}
	}

	/** Client > Drop and allow/reject drops the selected client, then opens the rule dialog filled with its host and IP. */
	@Test
	public void dropClientAndAddItToTheList() throws Exception {
		final MainJFrame frame = openWithLicense(7721, "G7Drop");
		try {
			// The client takes a seat with host g7drophost, so the drop has a host to fill in.
			assertEquals(1, acquire("G7Drop", "g7drop", "g7drophost"));
			until(() -> {
				edt(() -> {
					if (frame.clientListjTable.getRowCount() == 1) {
						frame.clientListjTable.setRowSelectionInterval(0, 0);
						// As in openWithLicense, the key handler is called directly so that the
						// console sets selectedClient and enables the drop item.
						frame.clientTableKeyReleased(new KeyEvent(frame.clientListjTable, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
					}
				});
				return MainJFrame.selectedClient != null && frame.droprejectClientjMenuItem.isEnabled();
			});
			click(frame.getJMenuBar(), "Drop_Client_AllowReject_Menuitem");
			assertEquals(MainJFrame.localization.getProperty("Will_Drop_Client"), answer(JOptionPane.OK_OPTION));
			final AddRejectedClientJDialog add = openRule();
			// The rule dialog is filled after it opens, so the test waits for the host before
			// checking the IP fields.
			until(() -> "g7drophost".equals(add.hostnamejTextField.getText()));
			assertEquals("127", add.jTextField1.getText());
			assertEquals("1", add.jTextField4.getText());
			assertEquals("32", add.jComboBox1.getSelectedItem());
			// The client is dropped before OK is pressed in the rule dialog.
			assertEquals(0, ServerFixture.licenses.getLicenseByLicenseId(7721).getClientList().size());
			click(add.getContentPane(), "OK");
			until(() -> listFile(7721).contains("@g7drophost|127.0.0.1/32|"));
			// After the rule is saved, the same user and host are refused.
			assertEquals(-3, acquire("G7Drop", "g7drop", "g7drophost"));
			// The rule is saved through the list dialog, which is also showing and must finish its
			// reload before it is closed.
			final RejectedClientListJDialog dialog = window(RejectedClientListJDialog.class);
			until(() -> !dialog.progressDialog.isShowing());
			click(dialog.getContentPane(), "Close");
			until(() -> !dialog.isShowing());
		} finally {
			cleanUp(7721);
		}
	}
}
