/*
 * Passes each key release, with its event, to the frame's clientTableKeyReleased; presses and
 * typed keys keep KeyAdapter's empty defaults.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ClientTableKeyListener extends KeyAdapter {
    final public void keyReleased(KeyEvent evt) {
        frame.clientTableKeyReleased(evt);
    }
    private MainJFrame frame;

    ClientTableKeyListener(MainJFrame frame){
        this.frame = frame;
    }
}
