/*
 * Routes every action event to clientjCheckBoxMenuItem5ActionPerformed on the MainJFrame supplied
 * to the constructor, dropping the event's own details along the way.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientIssueDateActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem5ActionPerformed();
    }
    private MainJFrame frame;

    ClientIssueDateActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
