/*
 * On each action event calls mlicensejCheckBoxMenuItem2ActionPerformed of the MainJFrame held
 * since construction, ignoring the event's contents entirely.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewProductNameActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem2ActionPerformed();
    }
    private MainJFrame frame;

    ViewProductNameActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
