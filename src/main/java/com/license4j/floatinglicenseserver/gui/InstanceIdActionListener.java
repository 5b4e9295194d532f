/*
 * Forwards every action event to clientjCheckBoxMenuItem1ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InstanceIdActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem1ActionPerformed();
    }
    private MainJFrame frame;

    InstanceIdActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
