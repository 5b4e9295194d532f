/*
 * disposes the add-rejected-client dialog given at construction when the bound action fires; the
 * event itself is not read
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddRejectedClientCloseListener implements ActionListener {
   private AddRejectedClientJDialog dialog;

   AddRejectedClientCloseListener(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.dispose();
   }
}
