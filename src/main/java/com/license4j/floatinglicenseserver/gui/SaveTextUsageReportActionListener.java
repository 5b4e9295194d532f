/*
 * Passes each action event on to saveTextUsageReport of the MainJFrame given at construction; the
 * event object itself is never read.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveTextUsageReportActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.saveTextUsageReport();
    }
    private MainJFrame frame;

    SaveTextUsageReportActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
