/*
 * forwards the close button's action to the static
 * UsageStatisticsJDialog.closejButtonActionPerformed with the dialog given at construction; the
 * event is not read
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsageStatisticsCloseButtonListener implements ActionListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsCloseButtonListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      UsageStatisticsJDialog.closejButtonActionPerformed(this.dialog);
   }
}
