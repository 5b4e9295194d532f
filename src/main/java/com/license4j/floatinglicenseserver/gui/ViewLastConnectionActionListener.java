/*
 * Passes every action event on to mclientjCheckBoxMenuItem6ActionPerformed of the MainJFrame held
 * since construction; the event is not inspected.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewLastConnectionActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem6ActionPerformed();
    }
    private MainJFrame frame;

    ViewLastConnectionActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
