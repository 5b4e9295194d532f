/*
 * Ties window events to the frame: opening calls connectOnStartup and a close request calls
 * saveWindowState; other window events do nothing.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFrameWindowListener extends WindowAdapter {
    final public void windowOpened(WindowEvent evt) {
        frame.connectOnStartup();
    }

    final public void windowClosing(WindowEvent evt) {
        frame.saveWindowState();
    }
    private MainJFrame frame;

    MainFrameWindowListener(MainJFrame frame){
        this.frame = frame;
    }
}
