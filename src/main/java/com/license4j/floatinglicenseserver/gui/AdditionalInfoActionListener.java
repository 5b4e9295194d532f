/*
 * Forwards every action event to clientjCheckBoxMenuItem4ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdditionalInfoActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem4ActionPerformed();
    }
    private MainJFrame frame;

    AdditionalInfoActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
