/*
 * Action listener that forwards every action event to the config dialog's jCheckBoxActionPerformed
 * method without inspecting the event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigListenOnListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.jCheckBoxActionPerformed();
    }
    private ServerConfigJDialog dialog;

    ServerConfigListenOnListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
