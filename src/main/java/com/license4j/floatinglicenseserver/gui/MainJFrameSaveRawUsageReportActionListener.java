/*
 * Action listener that forwards every action event to the frame's saveRawUsageReport method; it
 * holds only the frame passed to its constructor.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainJFrameSaveRawUsageReportActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.saveRawUsageReport();
    }
    private MainJFrame frame;

    MainJFrameSaveRawUsageReportActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
