package com.license4j.floatinglicenseserver.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RejectedClientListMouseListener extends MouseAdapter {
   private RejectedClientListJDialog dialog;

   RejectedClientListMouseListener(RejectedClientListJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      RejectedClientListJDialog.rejectRadioButtonClicked(this.dialog, event);
   }
}
