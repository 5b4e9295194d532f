/*
 * moves keyboard focus from the second text field to the third once the second holds exactly three
 * characters; any other length, or null text, leaves focus where it is
 */
package com.license4j.floatinglicenseserver.gui;

final class AdvanceFromSecondFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   AdvanceFromSecondFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      if (this.dialog.jTextField2.getText() != null && this.dialog.jTextField2.getText().length() == 3) {
         this.dialog.jTextField3.requestFocusInWindow();
         this.dialog.jTextField3.grabFocus();
      }

   }
}
