/*
 * Action listener that calls editClient on the dialog it was constructed with whenever an action
 * fires; it ignores the event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RejectedClientListEditActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.editClient();
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListEditActionListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
