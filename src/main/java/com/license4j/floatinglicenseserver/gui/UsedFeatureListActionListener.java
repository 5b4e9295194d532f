/*
 * Relays every action event to clientjCheckBoxMenuItem9ActionPerformed on the MainJFrame stored at
 * construction, ignoring the event's contents entirely.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsedFeatureListActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem9ActionPerformed();
    }
    private MainJFrame frame;

    UsedFeatureListActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
