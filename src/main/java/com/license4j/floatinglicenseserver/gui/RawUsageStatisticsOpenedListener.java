package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that calls the raw usage statistics dialog's static handler once the dialog
 * window first opens.
 */
final class RawUsageStatisticsOpenedListener extends WindowAdapter {
   private RawUsageStatisticsJDialog dialog;

   RawUsageStatisticsOpenedListener(RawUsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void windowOpened(WindowEvent event) {
      RawUsageStatisticsJDialog.handleWindowOpened(this.dialog);
   }
}
