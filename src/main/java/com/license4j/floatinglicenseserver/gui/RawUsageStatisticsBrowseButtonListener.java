package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that passes a browse-button click on the raw usage statistics dialog to that
 * dialog's static handler.
 */
final class RawUsageStatisticsBrowseButtonListener implements ActionListener {
   private RawUsageStatisticsJDialog dialog;

   RawUsageStatisticsBrowseButtonListener(RawUsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      RawUsageStatisticsJDialog.browsejButtonActionPerformed(this.dialog);
   }
}
