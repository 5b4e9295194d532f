/*
 * Calls mclientjCheckBoxMenuItem10ActionPerformed on the MainJFrame stored at construction for
 * every action event, never reading the event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewIpAddrActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem10ActionPerformed();
    }
    private MainJFrame frame;

    ViewIpAddrActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
