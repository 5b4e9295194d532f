package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddRejectedClientActionHandler implements ActionListener{
	private AddRejectedClientJDialog dialog;

	AddRejectedClientActionHandler(AddRejectedClientJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Fields are switched first because the version check may select the permanent rule again
		// and switch them back.
		dialog.jRadioButtonActionPerformed();
		// a weekly rule chosen with the keyboard is checked as a click is
		dialog.jRadioButton3MouseReleased();
	}
}
