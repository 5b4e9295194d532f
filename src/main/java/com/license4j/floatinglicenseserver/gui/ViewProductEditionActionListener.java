/*
 * Forwards every action event, unread, to mlicensejCheckBoxMenuItem3ActionPerformed on the
 * MainJFrame that the constructor received and kept.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewProductEditionActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem3ActionPerformed();
    }
    private MainJFrame frame;

    ViewProductEditionActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
