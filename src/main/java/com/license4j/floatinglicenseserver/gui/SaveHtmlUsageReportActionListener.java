/*
 * Action listener that forwards every action event to the frame's saveHtmlUsageReport method and
 * ignores the event's contents.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveHtmlUsageReportActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.saveHtmlUsageReport();
    }
    private MainJFrame frame;

    SaveHtmlUsageReportActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
