/*
 * Mouse adapter that, on mouse release, passes both the dialog and the event to the static
 * allowRadioButtonClicked method of RejectedClientListJDialog.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RejectedClientListAllowRadioListener extends MouseAdapter {
    final public void mouseReleased(MouseEvent evt) {
        RejectedClientListJDialog.allowRadioButtonClicked(dialog, evt);
    }
    private RejectedClientListJDialog dialog;

    RejectedClientListAllowRadioListener(RejectedClientListJDialog dialog){
        this.dialog = dialog;
    }
}
