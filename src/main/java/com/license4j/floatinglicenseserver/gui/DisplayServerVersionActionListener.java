/*
 * Forwards every action event to displayServerVersion on the MainJFrame given at construction; the
 * event itself is neither inspected nor passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayServerVersionActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.displayServerVersion();
    }
    private MainJFrame frame;

    DisplayServerVersionActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
