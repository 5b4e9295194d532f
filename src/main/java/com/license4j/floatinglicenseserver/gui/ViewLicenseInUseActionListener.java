/*
 * Relays every action event to mlicensejCheckBoxMenuItem7ActionPerformed on the MainJFrame passed
 * to the constructor, discarding the event object itself.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewLicenseInUseActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem7ActionPerformed();
    }
    private MainJFrame frame;

    ViewLicenseInUseActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
