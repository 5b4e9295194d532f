/*
 * Passes each key typed in the component it listens to, with its KeyEvent, to the dialog's
 * jTextField3KeyTyped, where the dialog decides what to do with it.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AddRejectedClientKeyTypedThirdHandler extends KeyAdapter{
	private AddRejectedClientJDialog dialog;

	AddRejectedClientKeyTypedThirdHandler(AddRejectedClientJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyTyped(KeyEvent evt) {
		dialog.jTextField3KeyTyped(evt);
	}
}
