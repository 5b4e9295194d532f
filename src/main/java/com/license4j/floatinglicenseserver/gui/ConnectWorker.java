/*
 * Connects to a license server at a typed host and port, sends a message of type 90, and expects a
 * LicenseList in reply. On success it stores the list, address and port in MainJFrame's static
 * fields and loads the server config file. The other code in this document reads those fields for
 * later requests. An error reply of type -1, an unknown host, an I/O failure or an unknown reply
 * class shows a localized error dialog on the event thread and is logged. done() hides the
 * progress dialog in every case.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class ConnectWorker extends SwingWorker {
   private MainJFrame frame;
   private String host;
   private String port;

   ConnectWorker(MainJFrame frame, String host, String port) {
      this.frame = frame;
      this.host = host;
      this.port = port;
   }

   @Override
   protected final void done() {
      this.frame.progressDialog.setVisible(false);
   }

   @Override
   protected final Object doInBackground() {
      ObjectInputStream inputStream = null;
      ObjectOutputStream outputStream = null;
      Socket socket = null;

      try {
         // A non-numeric port throws NumberFormatException, which none of the catch blocks below
         // handle; done() still hides the progress dialog.
         InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(this.host.trim()), Integer.parseInt(this.port));
         socket = new Socket(Proxy.NO_PROXY);
         // The same 5-second limit applies to connecting and to each read.
         socket.setSoTimeout(5000);
         socket.connect(address, 5000);
         // The output stream is built first because it writes its header, while the
         // ObjectInputStream constructor blocks until it has read the peer's header.
         outputStream = new ObjectOutputStream(socket.getOutputStream());
         inputStream = new ObjectInputStream(socket.getInputStream());
         MessageObject message = new MessageObject(90, 0L);
         outputStream.reset();
         outputStream.writeObject(message);
         outputStream.flush();
         Object response = inputStream.readObject();
         if (response instanceof LicenseList) {
            MainJFrame.licenseList = (LicenseList)response;
            // The trimmed host and parsed port are kept only after a valid list arrives, so a
            // failed attempt leaves the previous server settings in place.
            MainJFrame.serverAddress = this.host.trim();
            MainJFrame.serverPort = Integer.parseInt(this.port);
            MainJFrame.loadServerConfigFile();
         } else if (response instanceof MessageObject) {
            MessageObject errorMessage = (MessageObject)response;
            if (errorMessage.getMessageType() == -1) {
               // The progress dialog is hidden first so that the error box is not left behind it.
               SwingUtilities.invokeLater(() -> {
                  this.frame.progressDialog.setVisible(false);
                  JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + errorMessage.getMessage(), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);
               });
            }
         }
      } catch (UnknownHostException e) {
         SwingUtilities.invokeLater(() -> {
            this.frame.progressDialog.setVisible(false);
            JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("Connection_Error_Text") + ": " + MainJFrame.localization.getProperty("UnknownHost"), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);
         });
         MainJFrame.logger.error("Main140 Exception", e);
      } catch (IOException e) {
         SwingUtilities.invokeLater(() -> {
            this.frame.progressDialog.setVisible(false);
            JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("Connection_Error_Text") + ": " + MainJFrame.localization.getProperty("ConnectionRefused"), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);
         });
         MainJFrame.logger.error("Main141 License Server down or connection problem", e);
      } catch (ClassNotFoundException e) {
         SwingUtilities.invokeLater(() -> {
            this.frame.progressDialog.setVisible(false);
            JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e.getLocalizedMessage(), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);
         });
         MainJFrame.logger.error("Main142 Exception", e);
      } finally {
         // Failures while closing are only logged; they do not change what the user sees.
         try {
            if (socket != null) {
               socket.close();
            }

            if (outputStream != null) {
               outputStream.close();
            }

            if (inputStream != null) {
               inputStream.close();
            }
         } catch (Exception closeException) {
            MainJFrame.logger.error("Main143 SocketClose Error", closeException);
         }

      }

      return null;
   }
}
