package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Each tick adds one second to MainJFrame.calendar, so the shown time stays right only if ticks
 * arrive once a second. Nothing happens until the calendar is set.
 */
final class ClockTickListener implements ActionListener {
    final public void actionPerformed(ActionEvent evt) {
        // advance the server time fetched by ServerTimeSyncTask and show it in the status bar
        if (MainJFrame.calendar != null) {
            MainJFrame.calendar.add(Calendar.SECOND, 1);
            frame.status2.setText(MainJFrame.dateFormat.format(MainJFrame.calendar.getTime()));
        }
    }
    private MainJFrame frame;

    ClockTickListener(MainJFrame frame){
        this.frame = frame;
    }
}
