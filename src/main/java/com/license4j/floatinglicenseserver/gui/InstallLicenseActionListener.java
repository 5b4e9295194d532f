/*
 * Passes each action to the main frame's installLicense method, holding nothing beyond the frame
 * given at construction.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InstallLicenseActionListener implements ActionListener {
	private MainJFrame frame;
	
	InstallLicenseActionListener(MainJFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.installLicense();
	}
}
