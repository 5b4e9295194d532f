/*
 * Passes each exit action to the main frame's exitApplication method; the only state kept is the
 * frame reference.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
	private MainJFrame frame;
	
	ExitActionListener(MainJFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.exitApplication();
	}
}
