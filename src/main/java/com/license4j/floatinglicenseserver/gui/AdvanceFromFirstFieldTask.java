/*
 * moves keyboard focus from the first text field to the second once the first holds exactly three
 * characters; any other length, or null text, leaves focus where it is
 */
package com.license4j.floatinglicenseserver.gui;

final class AdvanceFromFirstFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   AdvanceFromFirstFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      if (this.dialog.jTextField1.getText() != null && this.dialog.jTextField1.getText().length() == 3) {
         this.dialog.jTextField2.requestFocusInWindow();
         this.dialog.jTextField2.grabFocus();
      }

   }
}
