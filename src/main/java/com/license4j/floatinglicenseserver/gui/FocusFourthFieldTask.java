/*
 * moves keyboard focus to the dialog's fourth text field with no condition, calling both
 * requestFocusInWindow and grabFocus on it
 */
package com.license4j.floatinglicenseserver.gui;

final class FocusFourthFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   FocusFourthFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.jTextField4.requestFocusInWindow();
      this.dialog.jTextField4.grabFocus();
   }
}
