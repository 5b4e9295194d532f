package com.license4j.floatinglicenseserver.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that passes each key release in the rejected-client list to the dialog's static key
 * handler.
 */
final class RejectedClientListKeyListener extends KeyAdapter {
   private RejectedClientListJDialog dialog;

   RejectedClientListKeyListener(RejectedClientListJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      RejectedClientListJDialog.listKeyPressed(this.dialog, event);
   }
}
