/*
 * when the add-rejected-client dialog first opens, passes it to the static
 * AddRejectedClientJDialog.formWindowOpened; other window events keep the empty WindowAdapter
 * defaults
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AddRejectedClientWindowOpenedListener extends WindowAdapter {
   private AddRejectedClientJDialog dialog;

   AddRejectedClientWindowOpenedListener(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void windowOpened(WindowEvent event) {
      AddRejectedClientJDialog.formWindowOpened(this.dialog);
   }
}
