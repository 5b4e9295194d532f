package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigActionTwoListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.savejButtonActionPerformed();
    }
    private ServerConfigJDialog dialog;

    ServerConfigActionTwoListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
