/*
 * Forwards every action event to clientjCheckBoxMenuItem6ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastConnectionActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem6ActionPerformed();
    }
    private MainJFrame frame;

    LastConnectionActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
