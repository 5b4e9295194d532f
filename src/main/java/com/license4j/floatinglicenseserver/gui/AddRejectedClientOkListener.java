/*
 * on an action, hands the dialog given at construction to the static
 * AddRejectedClientJDialog.okButtonActionPerformed, which does the work; the event is ignored
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddRejectedClientOkListener implements ActionListener {
   private AddRejectedClientJDialog dialog;

   AddRejectedClientOkListener(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      AddRejectedClientJDialog.okButtonActionPerformed(this.dialog);
   }
}
