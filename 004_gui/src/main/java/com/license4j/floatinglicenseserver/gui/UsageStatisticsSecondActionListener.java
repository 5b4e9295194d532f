package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageStatisticsSecondActionListener implements ActionListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsSecondActionListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      UsageStatisticsJDialog.savejButtonActionPerformed(this.dialog);
   }
}
