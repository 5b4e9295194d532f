/*
 * Relays every action event to mlicensejCheckBoxMenuItem4ActionPerformed on the MainJFrame passed
 * to the constructor; the event is never examined.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewProductVersionActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem4ActionPerformed();
    }
    private MainJFrame frame;

    ViewProductVersionActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
