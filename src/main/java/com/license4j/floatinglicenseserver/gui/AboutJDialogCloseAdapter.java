/*
 * Disposes the About dialog it holds on every mouse release it receives, so any component it is
 * attached to closes that dialog when clicked.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AboutJDialogCloseAdapter extends MouseAdapter {
    final public void mouseReleased(MouseEvent evt) {
        dialog.dispose();
    }
    private AboutJDialog dialog;

    AboutJDialogCloseAdapter(AboutJDialog dialog){
        this.dialog = dialog;
    }
}
