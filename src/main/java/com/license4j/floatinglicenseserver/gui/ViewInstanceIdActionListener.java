/*
 * Relays each action event, unread, to mclientjCheckBoxMenuItem1ActionPerformed of the MainJFrame
 * that was passed to the constructor.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewInstanceIdActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem1ActionPerformed();
    }
    private MainJFrame frame;

    ViewInstanceIdActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
