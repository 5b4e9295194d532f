/*
 * Hands every action event straight to the main frame's licensejCheckBoxMenuItem4ActionPerformed
 * and ignores the event itself; the target frame is fixed at construction.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProductVersionActionListener implements ActionListener
{

    private MainJFrame frame;

     ProductVersionActionListener(final MainJFrame frame)
    {
        super();
        this.frame=frame;
    }
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        frame.licensejCheckBoxMenuItem4ActionPerformed();
    }
}
