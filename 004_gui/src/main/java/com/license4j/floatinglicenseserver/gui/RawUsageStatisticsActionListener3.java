package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RawUsageStatisticsActionListener3 implements ActionListener {
   private RawUsageStatisticsJDialog dialog;

   RawUsageStatisticsActionListener3(RawUsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      RawUsageStatisticsJDialog.thirdButtonActionPerformed(this.dialog);
   }
}
