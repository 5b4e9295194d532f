/*
 * Action listener that calls dispose on its ServerConfigJDialog for any action, which is exactly
 * what ServerConfigCloseActionListener does.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerConfigDisposeActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.dispose();
    }
    private ServerConfigJDialog dialog;

    ServerConfigDisposeActionListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
