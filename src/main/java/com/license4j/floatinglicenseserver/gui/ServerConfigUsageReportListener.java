/*
 * Calls jCheckBox3ActionPerformed on the ServerConfigJDialog given at construction for each action
 * event, so the schedule and file fields follow that box.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigUsageReportListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.jCheckBox3ActionPerformed();
    }
    private ServerConfigJDialog dialog;

    ServerConfigUsageReportListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
