/*
 * Passes every action event to the main frame's licensejCheckBoxMenuItem2ActionPerformed handler
 * and ignores the event's contents; the frame is fixed at construction.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProductNameActionListener implements ActionListener {
    private MainJFrame frame;

    ProductNameActionListener(final MainJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.frame.licensejCheckBoxMenuItem2ActionPerformed();
    }
}
