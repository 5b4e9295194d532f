/*
 * Forwards every action event to clientjCheckBoxMenuItem10ActionPerformed on the MainJFrame given
 * at construction; the event object itself is not passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IpAddrActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.clientjCheckBoxMenuItem10ActionPerformed();
    }
    private MainJFrame frame;

    IpAddrActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
