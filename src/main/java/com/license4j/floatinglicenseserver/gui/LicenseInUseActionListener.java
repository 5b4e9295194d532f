/*
 * Forwards every action event to licensejCheckBoxMenuItem7ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseInUseActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.licensejCheckBoxMenuItem7ActionPerformed();
    }
    private MainJFrame frame;

    LicenseInUseActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
