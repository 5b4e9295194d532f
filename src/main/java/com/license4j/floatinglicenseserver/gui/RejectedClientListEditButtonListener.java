/*
 * Button listener that forwards each action to the dialog's editClient, the same method
 * RejectedClientListEditActionListener calls, so both paths edit identically.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RejectedClientListEditButtonListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.editClient();
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListEditButtonListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
