package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RawUsageStatisticsActionListener1 implements ActionListener {
   private RawUsageStatisticsJDialog dialog;

   RawUsageStatisticsActionListener1(RawUsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      RawUsageStatisticsJDialog.firstButtonActionPerformed(this.dialog);
   }
}
