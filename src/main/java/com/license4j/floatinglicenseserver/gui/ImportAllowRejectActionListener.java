/*
 * Forwards every action event to importAllowRejectList on the MainJFrame given at construction;
 * the event object itself is neither inspected nor passed on.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportAllowRejectActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.importAllowRejectList();
    }
    private MainJFrame frame;

    ImportAllowRejectActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
