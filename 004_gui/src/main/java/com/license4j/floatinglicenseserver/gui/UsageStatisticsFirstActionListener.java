package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageStatisticsFirstActionListener implements ActionListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsFirstActionListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      UsageStatisticsJDialog.closejButtonActionPerformed(this.dialog);
   }
}
