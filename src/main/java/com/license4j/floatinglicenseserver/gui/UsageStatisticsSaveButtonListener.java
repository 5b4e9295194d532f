/*
 * forwards the save button's action to the static
 * UsageStatisticsJDialog.savejButtonActionPerformed with the dialog given at construction; the
 * event is not read
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageStatisticsSaveButtonListener implements ActionListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsSaveButtonListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      UsageStatisticsJDialog.savejButtonActionPerformed(this.dialog);
   }
}
