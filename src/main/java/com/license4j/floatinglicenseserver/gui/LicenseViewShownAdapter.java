/*
 * Calls the license view dialog's formComponentShown each time the watched component becomes
 * visible; every other component event keeps ComponentAdapter's empty default.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class LicenseViewShownAdapter extends ComponentAdapter {
	private LicenseViewJDialog dialog;
	
	LicenseViewShownAdapter(LicenseViewJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void componentShown(ComponentEvent e) {
		this.dialog.formComponentShown(e);
    }
}
