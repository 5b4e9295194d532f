package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainJFrameResetActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.showAbout();
    }
    private MainJFrame frame;

    MainJFrameResetActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
