/*
 * moves keyboard focus to the dialog's third text field with no condition, calling both
 * requestFocusInWindow and grabFocus on it
 */
package com.license4j.floatinglicenseserver.gui;

final class FocusThirdFieldTask implements Runnable {
   private AddRejectedClientJDialog dialog;

   FocusThirdFieldTask(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.jTextField3.requestFocusInWindow();
      this.dialog.jTextField3.grabFocus();
   }
}
