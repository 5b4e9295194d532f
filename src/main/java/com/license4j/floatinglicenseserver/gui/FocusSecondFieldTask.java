/*
 * moves keyboard focus to the dialog's second text field with no condition, calling both
 * requestFocusInWindow and grabFocus on it
 */
package com.license4j.floatinglicenseserver.gui;

final class FocusSecondFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   FocusSecondFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.jTextField2.requestFocusInWindow();
      this.dialog.jTextField2.grabFocus();
   }
}
