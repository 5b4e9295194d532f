/*
 * Window adapter that calls the config dialog's formWindowOpened when the window-opened event
 * arrives; it overrides no other window event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ServerConfigWindowOpenedListener extends WindowAdapter {
    final public void windowOpened(WindowEvent evt) {
        dialog.formWindowOpened();
    }
    private ServerConfigJDialog dialog;

    ServerConfigWindowOpenedListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
