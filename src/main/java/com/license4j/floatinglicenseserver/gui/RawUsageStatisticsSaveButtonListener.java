package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that passes a save-button click on the raw usage statistics dialog to that
 * dialog's static handler.
 */
final class RawUsageStatisticsSaveButtonListener implements ActionListener {
   private RawUsageStatisticsJDialog dialog;

   RawUsageStatisticsSaveButtonListener(RawUsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      RawUsageStatisticsJDialog.savejButtonActionPerformed(this.dialog);
   }
}
