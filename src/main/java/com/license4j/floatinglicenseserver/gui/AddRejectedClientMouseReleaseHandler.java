/*
 * Calls the dialog's jRadioButton3MouseReleased whenever a mouse button is released over the
 * component it listens to; the mouse event itself is dropped.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddRejectedClientMouseReleaseHandler extends MouseAdapter{
	private AddRejectedClientJDialog dialog;

	AddRejectedClientMouseReleaseHandler(AddRejectedClientJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mouseReleased(MouseEvent arg0) {
		dialog.jRadioButton3MouseReleased();
	}
}
