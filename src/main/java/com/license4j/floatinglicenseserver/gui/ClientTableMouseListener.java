/*
 * Hands every mouse click on the client table to the main frame's clientTableMouseClicked method,
 * keeping only the frame reference as state.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClientTableMouseListener extends MouseAdapter {
	private MainJFrame frame;
	
	ClientTableMouseListener(MainJFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
		this.frame.clientTableMouseClicked(e);
	}	
}
