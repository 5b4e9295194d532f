package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls dialog.removeSelected, just as RejectedClientListRemoveActionListener does, so both
 * sources remove the same way.
 */
final class RejectedClientListRemoveButtonListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.removeSelected();
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListRemoveButtonListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
