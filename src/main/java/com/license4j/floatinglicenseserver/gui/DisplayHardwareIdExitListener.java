/*
 * Forwards each action event, unchanged, to the hardware ID dialog's exitjMenuItemActionPerformed
 * handler; the listener keeps only that dialog reference.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayHardwareIdExitListener implements ActionListener {
	private DisplayHardwareIDJDialog dialog;
	
	DisplayHardwareIdExitListener(DisplayHardwareIDJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		this.dialog.exitjMenuItemActionPerformed(e);
    }
}
