package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveRawUsageReportListener implements ActionListener {
   private MainJFrame frame;

   SaveRawUsageReportListener(MainJFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Passes the click to the main frame's raw usage report save method.
      this.frame.saveRawUsageReport();
   }
}
