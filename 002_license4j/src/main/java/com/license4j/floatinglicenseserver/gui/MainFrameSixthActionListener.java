package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameSixthActionListener implements ActionListener {
	private MainJFrame frame;
	
	MainFrameSixthActionListener(MainJFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.displayHardwareId();
	}
}
