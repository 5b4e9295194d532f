/*
 * moves keyboard focus from the fourth text field to the combo box once the fourth holds exactly
 * three characters; any other length, or null text, leaves focus unchanged
 */
package com.license4j.floatinglicenseserver.gui;

final class AdvanceFromFourthFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   AdvanceFromFourthFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      if (this.dialog.jTextField4.getText() != null && this.dialog.jTextField4.getText().length() == 3) {
         this.dialog.jComboBox1.requestFocusInWindow();
         this.dialog.jComboBox1.grabFocus();
      }

   }
}
