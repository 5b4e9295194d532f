package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayHardwareIdFirstActionListener implements ActionListener {
	private DisplayHardwareIDJDialog dialog;
	
	DisplayHardwareIdFirstActionListener(DisplayHardwareIDJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void actionPerformed(ActionEvent e) {
		this.dialog.jMenuItemJIDC(e);
    }
}
