/*
 * Forwards each action event, unchanged, to the license view dialog's jRadioButtonActionPerformed
 * handler; the only state kept is that dialog reference.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseViewActionListener implements ActionListener {
	private LicenseViewJDialog dialog;
	
	LicenseViewActionListener(LicenseViewJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		 this.dialog.jRadioButtonActionPerformed(e);
    }
}
