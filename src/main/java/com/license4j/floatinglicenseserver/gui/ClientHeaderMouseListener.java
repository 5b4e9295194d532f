/*
 * On a right-button mouse release, shows the frame's clientHeaderjPopupMenu at the pointer
 * position inside the component that received the event; other buttons and mouse events do
 * nothing.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ClientHeaderMouseListener extends MouseAdapter {
    final public void mouseReleased(MouseEvent evt) {
        if (SwingUtilities.isRightMouseButton(evt)) {
            frame.clientHeaderjPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
    private MainJFrame frame;

    ClientHeaderMouseListener(MainJFrame frame){
        this.frame = frame;
    }
}
