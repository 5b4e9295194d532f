/*
 * Hides the hardware ID dialog on each action with setVisible(false), which does not dispose it,
 * in contrast to LicenseViewCloseListener.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayHardwareIdCloseListener implements ActionListener {
	private DisplayHardwareIDJDialog dialog;
	
	DisplayHardwareIdCloseListener(DisplayHardwareIDJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		this.dialog.setVisible(false);
    }
}
