package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RejectedClientListRefreshActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        RejectedClientListJDialog.closeDialog(dialog);
    }

    private RejectedClientListJDialog dialog;

    RejectedClientListRefreshActionListener(RejectedClientListJDialog dialog) {
        this.dialog = dialog;
    }
}
