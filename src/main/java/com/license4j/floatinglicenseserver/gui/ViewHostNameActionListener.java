/*
 * Hands every action event to mclientjCheckBoxMenuItem3ActionPerformed on the MainJFrame kept from
 * construction, ignoring the event object.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewHostNameActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem3ActionPerformed();
    }
    private MainJFrame frame;

    ViewHostNameActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
