/*
 * Routes every action event to licensejCheckBoxMenuItem8ActionPerformed on the MainJFrame supplied
 * to the constructor, dropping the event's own details along the way.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseTotalUsageActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.licensejCheckBoxMenuItem8ActionPerformed();
    }
    private MainJFrame frame;

    LicenseTotalUsageActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
