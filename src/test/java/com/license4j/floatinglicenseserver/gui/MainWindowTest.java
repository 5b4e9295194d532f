package com.license4j.floatinglicenseserver.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.license4j.floatinglicenseserver.data.ServerFixture;

import org.junit.Test;

public class MainWindowTest {

	/** main() opens the console's window with its licence and client tables and its menus, connected at start-up. */
	@Test
	public void mainOpensWindowWithTablesAndMenus() throws Exception {
		// Must be connected to the fixture's port at start-up, with 8 licence columns, at least 10
		// client columns and 6 menus.
		MainJFrame frame = ConsoleFixture.open();
		assertNotNull(frame);
		assertEquals(ServerFixture.port, MainJFrame.serverPort);
		assertEquals(8, frame.licenseListjTable.getColumnCount());
		assertTrue(frame.clientListjTable.getColumnCount() >= 10);
		assertEquals(6, frame.getJMenuBar().getMenuCount());
	}
}
