/*
 * On a right-button mouse release, shows the frame's licenseHeaderjPopupMenu at the pointer
 * position inside the component that received the event; other buttons and mouse events do
 * nothing.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class LicenseHeaderMouseListener extends MouseAdapter {
    final public void mouseReleased(MouseEvent evt) {
        if (SwingUtilities.isRightMouseButton(evt)) {
            frame.licenseHeaderjPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
    private MainJFrame frame;

    LicenseHeaderMouseListener(MainJFrame frame){
        this.frame = frame;
    }
}
