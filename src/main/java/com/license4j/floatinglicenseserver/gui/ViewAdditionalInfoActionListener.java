/*
 * Forwards each action event, without reading it, to mclientjCheckBoxMenuItem4ActionPerformed on
 * the MainJFrame kept from the constructor.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewAdditionalInfoActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem4ActionPerformed();
    }
    private MainJFrame frame;

    ViewAdditionalInfoActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
