/*
 * Action listener that forwards every action event to the frame's deleteOldRecords method and
 * ignores the event; it holds only the frame passed to its constructor.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainJFrameDeleteOldRecordsActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.deleteOldRecords();
    }


    private MainJFrame frame;

    MainJFrameDeleteOldRecordsActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
