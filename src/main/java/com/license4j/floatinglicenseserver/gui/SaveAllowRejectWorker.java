/*
 * Saves a list of allow or reject entries to the server, opening a new connection for each entry
 * in list order. Each entry is sent as message type 102 with its license ID and a text block
 * naming the list kind and the client. A failure on one entry marks the whole save as failed but
 * does not stop the entries after it. done() hides the progress dialog and shows one error message
 * if any entry failed.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class SaveAllowRejectWorker extends SwingWorker {
   private ArrayList entries;
   private MainJFrame frame;
   private boolean failed = false;

   SaveAllowRejectWorker(MainJFrame frame, ArrayList entries) {
      this.frame = frame;
      this.entries = entries;
   }

   @Override
   protected final void done() {
      this.frame.progressDialog.setVisible(false);
      if (this.failed) {
         JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("AllowReject_Not_Saved"), MainJFrame.localization.getProperty("Access_Restriction_Settings"), JOptionPane.ERROR_MESSAGE);
      }
   }

   @Override
   protected final Object doInBackground() {
      // An empty list opens no connection and reports no error.
      for(int i = 0; i < this.entries.size(); ++i) {
         AllowRejectEntry entry = (AllowRejectEntry)this.entries.get(i);
         ObjectInputStream inputStream = null;
         ObjectOutputStream outputStream = null;
         Socket socket = null;

         try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(MainJFrame.serverAddress), MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            socket.setSoTimeout(10000);
            socket.connect(address, 10000);
            outputStream = new ObjectOutputStream(socket.getOutputStream());
            inputStream = new ObjectInputStream(socket.getInputStream());
            MessageObject message = new MessageObject(102, 0L);
            message.setLicenseID(entry.getLicenseId());
            // content is wrapped as "<id>-[AllowList|RejectList]<newline><entries>-<id>"
            String prefix = String.valueOf(entry.getLicenseId()) + "-";
            String suffix = "-" + String.valueOf(entry.getLicenseId());
            String content = "";
            if (entry.getAllowRejectFlag()) {
               // content is still empty here, so appending it adds nothing.
               content = "[AllowList]" + System.getProperty("line.separator") + content;
            } else {
               content = "[RejectList]" + System.getProperty("line.separator") + content;
            }

            content = prefix + content + entry.getClient() + suffix;
            message.setParameter(content);
            outputStream.reset();
            outputStream.writeObject(message);
            outputStream.flush();
            Object reply = inputStream.readObject();
            // Success needs a MessageObject reply of type 1; the |= keeps an earlier failure in
            // place.
            this.failed |= !(reply instanceof MessageObject) || ((MessageObject)reply).getMessageType() != 1;
         } catch (Exception e) {
            // Connection, send or read errors count as failure for the whole batch.
            this.failed = true;
            MainJFrame.logger.error("ABCX 02", e);
         } finally {
            try {
               if (inputStream != null) {
                  inputStream.close();
               }

               if (outputStream != null) {
                  outputStream.close();
               }

               // The isClosed check skips a socket that is already closed.
               if (socket != null && !socket.isClosed()) {
                  socket.close();
               }
            } catch (Exception closeException) {
               MainJFrame.logger.error("ABCX 03", closeException);
            }

         }
      }

      return null;
   }
}
