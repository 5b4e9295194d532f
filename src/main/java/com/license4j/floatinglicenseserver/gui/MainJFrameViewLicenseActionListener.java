/*
 * Action listener that calls viewLicense on the stored frame whenever an action fires, without
 * reading the event's source or command.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainJFrameViewLicenseActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.viewLicense();
    }
    private MainJFrame frame;

    MainJFrameViewLicenseActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
