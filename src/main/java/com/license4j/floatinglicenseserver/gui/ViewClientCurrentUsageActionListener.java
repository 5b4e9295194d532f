/*
 * Relays every action event to mclientjCheckBoxMenuItem7ActionPerformed on the MainJFrame passed
 * to the constructor, discarding the event object itself.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewClientCurrentUsageActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem7ActionPerformed();
    }
    private MainJFrame frame;

    ViewClientCurrentUsageActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
