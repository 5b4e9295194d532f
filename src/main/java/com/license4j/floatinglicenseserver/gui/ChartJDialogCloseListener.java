/*
 * Disposes the chart dialog when an action fires, releasing its window resources rather than only
 * hiding it.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChartJDialogCloseListener implements ActionListener{
	private ChartJDialog dialog;
	ChartJDialogCloseListener(ChartJDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
