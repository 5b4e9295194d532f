/*
 * Action listener that calls the config dialog's jCheckBox2ActionPerformed for every action event
 * and leaves the event unread.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigAdminHostsListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.jCheckBox2ActionPerformed();
    }
    private ServerConfigJDialog dialog;

    ServerConfigAdminHostsListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
