package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayHardwareIdSecondActionListener implements ActionListener {
	private DisplayHardwareIDJDialog dialog;
	
	DisplayHardwareIdSecondActionListener(DisplayHardwareIDJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		this.dialog.exitjMenuItemJIDC(e);
    }
}
