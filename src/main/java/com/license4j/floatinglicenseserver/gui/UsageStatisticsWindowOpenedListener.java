/*
 * when the usage statistics dialog first opens, passes it to the static
 * UsageStatisticsJDialog.formWindowOpened; other window events keep the empty WindowAdapter
 * defaults
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class UsageStatisticsWindowOpenedListener extends WindowAdapter {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsWindowOpenedListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void windowOpened(WindowEvent event) {
      UsageStatisticsJDialog.formWindowOpened(this.dialog);
   }
}
