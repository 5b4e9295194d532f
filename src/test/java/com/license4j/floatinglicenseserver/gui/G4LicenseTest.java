/*
 * Drives the console's licence menu and client actions against the shared server fixture, using
 * the helpers imported from G4ConsoleTest. Each test starts the console, places or selects a
 * licence under its own id, and triggers a menu item with invokeLater. That leaves the test thread
 * free to answer the modal chooser and option panes that follow. The test then checks the pane's
 * text and type and the fixture's licence store. Tests that leave a licence selected clear the
 * selection on the event thread and remove the licence, so later tests start unselected.
 */
package com.license4j.floatinglicenseserver.gui;

import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.answer;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.clickRow;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.console;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.edt;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.licenseRow;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.pane;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.selectLicense;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.text;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.waitFor;
import static com.license4j.floatinglicenseserver.gui.G4ConsoleTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** The console's licence and client jobs G4 and G6 against the fixture's server. */
public class G4LicenseTest {

	/** License > Install licence with the given file picked in the .l4j chooser; returns the answer shown. */
	private static JOptionPane install(MainJFrame frame, String fileText) throws Exception {
		// The .l4j suffix matters because the filter checked below decides by the file name; the
		// text is written as UTF-8.
		File file = File.createTempFile("G4License", ".l4j");
		FileUtils.writeStringToFile(file, fileText, "UTF-8");
		// The click is posted with invokeLater, not run with edt. It opens a modal chooser and
		// then a modal pane, and waiting for it would block the test until those close.
		SwingUtilities.invokeLater(frame.installlicensejMenuItem::doClick);
		waitFor(frame.jFileChooser1::isShowing, "file chooser");
		// frame.ff must take the temporary .l4j file and turn away a file named license.txt.
		assertTrue(frame.ff.accept(file) && !frame.ff.accept(new File("license.txt")));
		edt(() -> {
			frame.jFileChooser1.setSelectedFile(file);
			frame.jFileChooser1.approveSelection();
		});
		JOptionPane pane = pane(text("License_Install"));
		// The local refusal and the server's refusal both come as ERROR_MESSAGE, so every caller
		// of install gets an error pane.
		assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
		return pane;
	}

	/** Texts that are no floating licence (none at all, or one without floating seats) are refused before they are sent. */
	@Test
	public void installRefusesTextThatIsNoFloatingLicense() throws Exception {
		MainJFrame frame = console();
		// The plain words are a text with no licence in it at all. The second string is a real
		// licence text built with 0 as its last argument, the case without floating seats.
		for (String notFloating : new String[] {"no licence", ServerFixture.licenseText(440201, "G4NotFloating", "Pro", "1.0", 0)}) {
			JOptionPane pane = install(frame, notFloating);
			assertEquals(text("Not_A_Floating_License_Text"), pane.getMessage());
			// Answering closes the pane, so the next pass of the loop finds a fresh one and not
			// this one.
			answer(pane, JOptionPane.OK_OPTION);
		}
	}

	/** A floating licence text without a valid signature goes to the server, which refuses it with its message. */
	@Test
	public void installShowsServerRefusalOfUnsignedLicense() throws Exception {
		MainJFrame frame = console();
		JOptionPane pane = install(frame, ServerFixture.licenseText(440202, "G4Unsigned", "Pro", "1.0", 2));
		// A message other than the local refusal shows the text passed the console's own check and
		// the answer came from the server.
		assertNotEquals(text("Not_A_Floating_License_Text"), pane.getMessage());
		assertFalse(String.valueOf(pane.getMessage()).isEmpty());
		answer(pane, JOptionPane.OK_OPTION);
		// The refused licence was never stored under its id.
		assertNull(ServerFixture.licenses.getLicenseByLicenseId(440202));
	}

	/** Delete licence asks first; OK removes the selected licence from the server and the table and shows the answer. */
	@Test
	public void deleteLicenseAsksThenRemovesSelectedLicense() throws Exception {
		MainJFrame frame = console();
		selectLicense(frame, 440203, "G4Delete", 2);
		SwingUtilities.invokeLater(frame.deletejMenuItem::doClick);
		// Cancel comes first, and the licence must still be on the server afterwards.
		answer(pane(text("Will_Delete_License")), JOptionPane.CANCEL_OPTION);
		assertNotNull(ServerFixture.licenses.getLicenseByLicenseId(440203));
		SwingUtilities.invokeLater(frame.deletejMenuItem::doClick);
		answer(pane(text("Will_Delete_License")), JOptionPane.OK_OPTION);
		// After OK the server's answer arrives as a second pane, and it must be an information
		// message.
		JOptionPane done = pane(text("License_Delete"));
		assertEquals(JOptionPane.INFORMATION_MESSAGE, done.getMessageType());
		answer(done, JOptionPane.OK_OPTION);
		assertNull(ServerFixture.licenses.getLicenseByLicenseId(440203));
		// The table updates after the pane closes, so the test polls for the row instead of
		// asserting at once.
		waitFor(() -> licenseRow(frame, 440203) < 0, "row removed");
		// Deleting also clears the console's static selection.
		assertNull(MainJFrame.selectedLicense);
	}

	/** Display licence shows the selected licence's fields and, on the second view, its text. */
	@Test
	public void displayLicenseShowsFieldsAndText() throws Exception {
		MainJFrame frame = console();
		selectLicense(frame, 440204, "G4View", 4);
		SwingUtilities.invokeLater(frame.displaylicensejMenuItem::doClick);
		LicenseViewJDialog dialog = window(LicenseViewJDialog.class);
		String details = dialog.detailsjTextArea.getText();
		// The details must hold the id, the name and the localized count label followed by ": 4",
		// the seat count passed to selectLicense.
		assertTrue(details, details.contains("440204") && details.contains("G4View") && details.contains(text("LicenseView_License_Count") + ": 4"));
		// The text area already holds the server's stored licence text before the radio switch;
		// the switch only changes which area is shown.
		assertEquals(ServerFixture.licenses.getLicenseByLicenseId(440204).getLicenseText(), dialog.licensejTextArea.getText());
		edt(dialog.textjRadioButton::doClick);
		assertTrue(dialog.licensejTextArea.isShowing() && !dialog.detailsjTextArea.isShowing());
		edt(dialog::dispose);
		// Clearing the selection on the event thread before removing the licence leaves the next
		// test with nothing selected.
		edt(frame::clearSelection);
		ServerFixture.licenses.removeLicense(440204);
	}

	/** Drop client asks first; OK frees the selected client's seat and the client table follows. */
	@Test
	public void dropClientAsksThenFreesSeat() throws Exception {
		MainJFrame frame = console();
		selectLicense(frame, 440205, "G4Drop", 3);
		// Two clients with different user, host and id values each take one of the three seats.
		ServerFixture.send(ServerFixture.request(10, "G4Drop", "Pro|1.0", "dave", "g4a", 440205001L));
		ServerFixture.send(ServerFixture.request(10, "G4Drop", "Pro|1.0", "erin", "g4b", 440205002L));
		// The client table fills in after the server answers, so the test polls for both rows.
		waitFor(() -> frame.clientListjTable.getRowCount() == 2, "two clients");
		clickRow(frame.clientListjTable, 0);
		// The clicked row's username is kept so the test can check later that the remaining row is
		// another client.
		String dropped = MainJFrame.selectedClient.getUsername();
		assertTrue(frame.dropClientjMenuItem.isEnabled());
		SwingUtilities.invokeLater(frame.dropClientjMenuItem::doClick);
		answer(pane(text("Will_Drop_Client")), JOptionPane.CANCEL_OPTION);
		// Cancel leaves both seats in use.
		assertEquals(2, ServerFixture.licenses.getLicenseByLicenseId(440205).getLicenseUsageCount());
		SwingUtilities.invokeLater(frame.dropClientjMenuItem::doClick);
		answer(pane(text("Will_Drop_Client")), JOptionPane.OK_OPTION);
		// The usage count goes from 2 to 1 only after OK, and it changes after the pane closes,
		// hence the polling.
		waitFor(() -> ServerFixture.licenses.getLicenseByLicenseId(440205).getLicenseUsageCount() == 1, "seat freed");
		waitFor(() -> frame.clientListjTable.getRowCount() == 1, "client table");
		// Column 1 of the remaining row must differ from the dropped username.
		assertNotEquals(dropped, frame.clientListjTable.getValueAt(0, 1));
		edt(frame::clearSelection);
		ServerFixture.licenses.removeLicense(440205);
	}
}
