/*
 * forwards every item state change, selection and deselection alike, to
 * UsageStatisticsJDialog.licenseconcurrentusagejRadioButtonItemStateChanged with the dialog given
 * at construction
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class UsageStatisticsItemListener implements ItemListener {
   private UsageStatisticsJDialog dialog;

   UsageStatisticsItemListener(UsageStatisticsJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      UsageStatisticsJDialog.licenseconcurrentusagejRadioButtonItemStateChanged(this.dialog);
   }
}
