package com.license4j.floatinglicenseserver.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;

import org.junit.Test;

public class MainWindowTest {

	/** main() opens the console's window with its licence and client tables and its menus. */
	@Test
	public void mainOpensWindowWithTablesAndMenus() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("console").toString());
		MainJFrame.main(new String[0]);
		MainJFrame frame = null;
		for (int i = 0; i < 100 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainJFrame && f.isShowing()) {
					frame = (MainJFrame) f;
				}
			}
		}
		assertNotNull(frame);
		try {
			assertTrue(frame.licenseListjTable.getColumnCount() >= 8);
			assertTrue(frame.clientListjTable.getColumnCount() >= 10);
			assertTrue(frame.getJMenuBar().getMenuCount() >= 5);
		} finally {
			frame.dispose();
		}
	}
}
