/*
 * Hands each action event to clientjCheckBoxMenuItem2ActionPerformed of the MainJFrame given to
 * the constructor; the event is not inspected.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsernameActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem2ActionPerformed();
    }
    private MainJFrame frame;

    UsernameActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
