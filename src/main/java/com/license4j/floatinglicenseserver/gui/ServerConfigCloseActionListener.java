/*
 * Action listener that disposes the server config dialog it holds whenever an action event is
 * delivered, closing and releasing that window.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigCloseActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.dispose();
    }
    private ServerConfigJDialog dialog;

    ServerConfigCloseActionListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
