package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that passes mouse releases on the reject radio button to the rejected-client list
 * dialog's static handler.
 */
final class RejectedClientListRejectRadioListener extends MouseAdapter {
   private RejectedClientListJDialog dialog;

   RejectedClientListRejectRadioListener(RejectedClientListJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      RejectedClientListJDialog.rejectRadioButtonClicked(this.dialog, event);
   }
}
