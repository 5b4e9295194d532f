package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of the clicked field, so a new number can be typed over it.
 */
final class TextFieldMouseListener extends MouseAdapter {
    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Only text components may use this listener. Any other source fails this cast.
        final JTextComponent field = (JTextComponent) evt.getComponent();
        // run after the formatted field has handled its focus change
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                field.selectAll();
            }
        });
    }
}
