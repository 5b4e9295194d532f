/*
 * Passes each key release, with its event, to the frame's licenseTableKeyReleased; presses and
 * typed keys keep KeyAdapter's empty defaults.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LicenseTableKeyListener extends KeyAdapter {
    final public void keyReleased(KeyEvent evt) {
        frame.licenseTableKeyReleased(evt);
    }
    private MainJFrame frame;

    LicenseTableKeyListener(MainJFrame frame){
        this.frame = frame;
    }
}
