package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls dialog.refreshList, just as RejectedClientListRefreshListActionListener does, so both
 * sources reload the same way.
 */
final class RejectedClientListRefreshListButtonListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        dialog.refreshList();
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListRefreshListButtonListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
