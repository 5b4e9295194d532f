/*
 * Forwards every action event to mclientjCheckBoxMenuItem8ActionPerformed of the MainJFrame stored
 * by the constructor; the event is never read.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewClientTotalUsageActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem8ActionPerformed();
    }
    private MainJFrame frame;

    ViewClientTotalUsageActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
