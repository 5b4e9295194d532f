package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameActionListener implements ActionListener
{

    private MainJFrame frame;

     MainFrameActionListener(final MainJFrame frame)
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
