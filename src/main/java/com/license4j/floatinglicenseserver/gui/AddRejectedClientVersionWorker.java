/*
 * on a background thread, resolves MainJFrame.serverAddress and stores the result of
 * UsageQueryClient.queryServerUsage for that host and MainJFrame.serverPort in the dialog's
 * serverVersion field
 */
package com.license4j.floatinglicenseserver.gui;

import java.net.InetAddress;

import javax.swing.SwingWorker;

import com.license4j.UsageQueryClient;

final class AddRejectedClientVersionWorker extends SwingWorker {
   private AddRejectedClientJDialog dialog;

   AddRejectedClientVersionWorker(AddRejectedClientJDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   protected final void done() {
   }

   @Override
   protected final Object doInBackground() {
      try {
         InetAddress address = InetAddress.getByName(MainJFrame.serverAddress);
         this.dialog.serverVersion = UsageQueryClient.queryServerUsage(address, MainJFrame.serverPort);
         return null;
      } catch (Exception e) {
         // any failure, such as an unresolvable host, leaves serverVersion unchanged and yields
         // null; done() has no follow-up work
         return null;
      }
   }
}
