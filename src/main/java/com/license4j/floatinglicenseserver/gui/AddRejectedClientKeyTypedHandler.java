/*
 * Passes each key typed in the component it listens to, with its KeyEvent, to the dialog's
 * jTextField1KeyTyped, where the dialog decides what to do with it.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AddRejectedClientKeyTypedHandler extends KeyAdapter{
	private AddRejectedClientJDialog dialog;

	AddRejectedClientKeyTypedHandler(AddRejectedClientJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyTyped(KeyEvent evt) {
		dialog.jTextField1KeyTyped(evt);
	}
}
