/*
 * Action listener that ignores the event details and calls dropClient on the frame it was built
 * with, so the frame does all the work.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainJFrameDropClientActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.dropClient();
    }
    private MainJFrame frame;

    MainJFrameDropClientActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
