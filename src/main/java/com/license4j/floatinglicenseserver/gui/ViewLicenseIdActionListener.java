/*
 * Calls mlicensejCheckBoxMenuItem1ActionPerformed on the MainJFrame given at construction whenever
 * an action event arrives, ignoring the event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewLicenseIdActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem1ActionPerformed();
    }
    private MainJFrame frame;

    ViewLicenseIdActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
