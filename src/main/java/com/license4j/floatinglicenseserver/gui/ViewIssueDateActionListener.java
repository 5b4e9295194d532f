/*
 * Forwards each action event to mlicensejCheckBoxMenuItem5ActionPerformed on the MainJFrame from
 * the constructor, ignoring the event's contents.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewIssueDateActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem5ActionPerformed();
    }
    private MainJFrame frame;

    ViewIssueDateActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
