/*
 * Hides the connect dialog on an action without disposing it, so the same dialog instance and its
 * fields can be shown again.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectLicenseServerHideListener implements ActionListener{
	private ConnectLicenseServerJDialog dialog;
	ConnectLicenseServerHideListener(ConnectLicenseServerJDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		dialog.setVisible(false);
	}
}
