/*
 * Forwards every action event to showRejectedClients on the MainJFrame given at construction; the
 * event itself is neither inspected nor passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllowRejectActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.showRejectedClients();
    }
    private MainJFrame frame;

    AllowRejectActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
