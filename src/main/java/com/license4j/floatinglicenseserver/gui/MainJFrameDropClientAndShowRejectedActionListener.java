/*
 * Action listener that calls dropClientAndShowRejected on the frame given at construction for any
 * action event; it never inspects the event object.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainJFrameDropClientAndShowRejectedActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.dropClientAndShowRejected();
    }
    private MainJFrame frame;

    MainJFrameDropClientAndShowRejectedActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
