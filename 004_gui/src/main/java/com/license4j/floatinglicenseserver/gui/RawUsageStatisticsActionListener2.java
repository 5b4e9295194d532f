package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RawUsageStatisticsActionListener2 implements ActionListener {
   private RawUsageStatisticsJDialog dialog;

   RawUsageStatisticsActionListener2(RawUsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      RawUsageStatisticsJDialog.secondButtonActionPerformed(this.dialog);
   }
}
