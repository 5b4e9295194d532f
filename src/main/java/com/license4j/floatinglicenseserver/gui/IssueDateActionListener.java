/*
 * Forwards each action event to the main frame's licensejCheckBoxMenuItem5ActionPerformed and
 * ignores the event itself; the frame is fixed when the listener is built.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IssueDateActionListener implements ActionListener 
{

    private MainJFrame frame;

     IssueDateActionListener(final MainJFrame frame)
    {
        super();
        this.frame=frame;
    }
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        frame.licensejCheckBoxMenuItem5ActionPerformed();
    }
}
