/*
 * Hands every mouse click on the license table to the main frame's licenseTableMouseClicked
 * method, keeping only the frame reference as state.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LicenseTableMouseListener extends MouseAdapter {
	private MainJFrame frame;
	
	LicenseTableMouseListener(MainJFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
		this.frame.licenseTableMouseClicked(e);
	}
}
