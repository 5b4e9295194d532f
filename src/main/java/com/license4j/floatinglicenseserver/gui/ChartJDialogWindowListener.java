/*
 * Ties the chart dialog's window lifecycle to two static ChartJDialog helpers: opening the window
 * draws the chart, and a close request saves the window's size first.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ChartJDialogWindowListener extends WindowAdapter {
	private ChartJDialog dialog;

	ChartJDialogWindowListener(ChartJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent windowevent) {
		ChartJDialog.saveWindowSize(dialog);
	}

	@Override
	public final void windowOpened(WindowEvent windowevent) {
		ChartJDialog.showChart(dialog);
	}
}
