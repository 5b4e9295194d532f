/*
 * forwards the browse button's action to the static
 * UsageStatisticsJDialog.browsejButtonActionPerformed with the dialog given at construction; the
 * event is not read
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageStatisticsBrowseButtonListener implements ActionListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsBrowseButtonListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      UsageStatisticsJDialog.browsejButtonActionPerformed(this.dialog);
   }
}
