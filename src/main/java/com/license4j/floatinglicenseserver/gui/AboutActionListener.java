/*
 * Opens the About view: each action event, such as a menu click, calls showAbout on the MainJFrame
 * given at construction.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.showAbout();
    }
    private MainJFrame frame;

    AboutActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
