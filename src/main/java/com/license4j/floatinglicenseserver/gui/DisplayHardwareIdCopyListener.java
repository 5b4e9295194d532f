/*
 * Forwards each action event, unchanged, to the hardware ID dialog's jMenuItemActionPerformed
 * handler; the listener keeps only that dialog reference.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayHardwareIdCopyListener implements ActionListener {
	private DisplayHardwareIDJDialog dialog;
	
	DisplayHardwareIdCopyListener(DisplayHardwareIDJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		this.dialog.jMenuItemActionPerformed(e);
    }
}
