/*
 * Action listener that closes the dialog by passing it to the static
 * RejectedClientListJDialog.closeDialog method whenever an action event arrives.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RejectedClientListCloseButtonListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        RejectedClientListJDialog.closeDialog(dialog);
    }

    private RejectedClientListJDialog dialog;

    RejectedClientListCloseButtonListener(RejectedClientListJDialog dialog) {
        this.dialog = dialog;
    }
}
