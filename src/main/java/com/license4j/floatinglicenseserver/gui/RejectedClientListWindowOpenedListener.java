/*
 * Window adapter that passes the dialog to the static RejectedClientListJDialog.onWindowOpened
 * method when the window-opened event arrives; other window events do nothing.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RejectedClientListWindowOpenedListener extends WindowAdapter {
    final public void windowOpened(WindowEvent evt) {
        RejectedClientListJDialog.onWindowOpened(dialog);
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListWindowOpenedListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
