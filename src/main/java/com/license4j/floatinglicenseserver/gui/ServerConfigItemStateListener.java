/*
 * Item listener that calls the dialog's jCheckBoxItemStateChanged on every item state change,
 * whether the item was selected or deselected.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ServerConfigItemStateListener implements ItemListener {
    final public void itemStateChanged(ItemEvent evt) {
        dialog.jCheckBoxItemStateChanged();
    }
    private ServerConfigJDialog dialog;

    ServerConfigItemStateListener(ServerConfigJDialog dialog){
        this.dialog = dialog;
    }
}
