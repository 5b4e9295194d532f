/*
 * Action listener that calls savejButtonActionPerformed on the config dialog it was given, once
 * for each action event it receives.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigSaveListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.savejButtonActionPerformed();
    }
    private ServerConfigJDialog dialog;

    ServerConfigSaveListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
