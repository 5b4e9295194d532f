package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveUsageReportListener implements ActionListener {
   private MainJFrame frame;

   SaveUsageReportListener(MainJFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Passes the click to the main frame's usage report save method.
      this.frame.saveUsageReport();
   }
}
