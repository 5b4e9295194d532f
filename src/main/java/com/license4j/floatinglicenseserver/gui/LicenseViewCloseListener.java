/*
 * Disposes the license view dialog on each action, releasing its window resources instead of only
 * hiding it as DisplayHardwareIdCloseListener does.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseViewCloseListener implements ActionListener {
	private LicenseViewJDialog dialog;
	
	LicenseViewCloseListener(LicenseViewJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
    }
}
