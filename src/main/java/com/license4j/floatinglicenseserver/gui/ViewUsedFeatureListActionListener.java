/*
 * Calls mclientjCheckBoxMenuItem9ActionPerformed on the MainJFrame stored at construction for each
 * action event, without reading the event object.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewUsedFeatureListActionListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        frame.mclientjCheckBoxMenuItem9ActionPerformed();
    }
    private MainJFrame frame;

    ViewUsedFeatureListActionListener(MainJFrame frame){
        this.frame = frame;
    }
}
