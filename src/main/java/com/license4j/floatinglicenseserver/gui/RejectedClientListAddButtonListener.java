/*
 * Button listener that delegates to the dialog's addClient, the same call
 * RejectedClientListAddActionListener makes, so both routes share one handler.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RejectedClientListAddButtonListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.addClient();
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListAddButtonListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
