/*
 * moves keyboard focus from the third text field to the fourth once the third holds exactly three
 * characters; any other length, or null text, leaves focus unchanged
 */
package com.license4j.floatinglicenseserver.gui;

final class AdvanceFromThirdFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   AdvanceFromThirdFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      if (this.dialog.jTextField3.getText() != null && this.dialog.jTextField3.getText().length() == 3) {
         this.dialog.jTextField4.requestFocusInWindow();
         this.dialog.jTextField4.grabFocus();
      }

   }
}
