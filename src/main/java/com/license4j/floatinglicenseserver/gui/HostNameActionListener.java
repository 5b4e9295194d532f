/*
 * Forwards every action event to clientjCheckBoxMenuItem3ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HostNameActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem3ActionPerformed();
    }
    private MainJFrame frame;

    HostNameActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
