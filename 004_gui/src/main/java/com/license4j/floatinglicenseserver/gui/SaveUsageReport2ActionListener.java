package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveUsageReport2ActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.saveHtmlUsageReport();
    }
    private MainJFrame frame;

    SaveUsageReport2ActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
