package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls dialog.removeSelected, just as RejectedClientListRemoveButtonListener does, so both
 * sources remove the same way.
 */
final class RejectedClientListRemoveActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.removeSelected();
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListRemoveActionListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
