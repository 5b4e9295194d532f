/*
 * Calls mclientjCheckBoxMenuItem5ActionPerformed on the MainJFrame received at construction
 * whenever an action event arrives, ignoring the event's contents.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewClientIssueDateActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem5ActionPerformed();
    }
    private MainJFrame frame;

    ViewClientIssueDateActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
