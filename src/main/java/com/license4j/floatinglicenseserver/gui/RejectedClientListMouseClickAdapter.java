package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to RejectedClientListJDialog.listMouseClicked with the dialog it was built
 * for.
 */
final class RejectedClientListMouseClickAdapter extends MouseAdapter {
    final public void mouseClicked(MouseEvent evt) {
        RejectedClientListJDialog.listMouseClicked(dialog, evt);
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListMouseClickAdapter(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
