/*
 * forwards the button's action to the static UsageStatisticsJDialog.jButton1ActionPerformed with
 * the dialog given at construction; the event is not read
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageStatisticsChartButtonListener implements ActionListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsChartButtonListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      UsageStatisticsJDialog.jButton1ActionPerformed(this.dialog);
   }
}
