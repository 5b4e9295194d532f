package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RejectedClientListMouseReleaseAdapter extends MouseAdapter {
    final public void mouseReleased(MouseEvent evt) {
        dialog.mousePressed(evt);
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListMouseReleaseAdapter(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
