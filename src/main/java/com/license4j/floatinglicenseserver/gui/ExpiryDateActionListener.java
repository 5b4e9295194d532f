/*
 * Forwards every action event to licensejCheckBoxMenuItem6ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpiryDateActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.licensejCheckBoxMenuItem6ActionPerformed();
    }
    private MainJFrame frame;

    ExpiryDateActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
