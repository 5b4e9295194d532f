/*
 * Hands each action event to mlicensejCheckBoxMenuItem8ActionPerformed of the MainJFrame stored at
 * construction, without reading anything from the event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewLicenseTotalUsageActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem8ActionPerformed();
    }
    private MainJFrame frame;

    ViewLicenseTotalUsageActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
