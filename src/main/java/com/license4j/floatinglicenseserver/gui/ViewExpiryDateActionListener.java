/*
 * On each action event calls mlicensejCheckBoxMenuItem6ActionPerformed on the MainJFrame given at
 * construction, without looking at the event.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewExpiryDateActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mlicensejCheckBoxMenuItem6ActionPerformed();
    }
    private MainJFrame frame;

    ViewExpiryDateActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
