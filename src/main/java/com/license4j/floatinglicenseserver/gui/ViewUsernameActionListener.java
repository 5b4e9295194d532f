/*
 * Forwards each action event to mclientjCheckBoxMenuItem2ActionPerformed of the MainJFrame given
 * to the constructor, ignoring the event itself.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewUsernameActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem2ActionPerformed();
    }
    private MainJFrame frame;

    ViewUsernameActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
