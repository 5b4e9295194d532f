/*
 * Asks the connected server for a CSV usage report for the selected license over a number of days,
 * using message type 115 with the day count as its parameter. The reply text is written line by
 * line into the chosen file. done() hides the progress dialog and then shows a success or failure
 * message, depending on whether the whole copy finished.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

final class ExportCsvWorker extends SwingWorker {
   private boolean exported = false;
   private int days;
   private File csvFile;
   private MainJFrame frame;

   ExportCsvWorker(MainJFrame frame, int days, File csvFile) {
      this.frame = frame;
      this.days = days;
      this.csvFile = csvFile;
   }

   @Override
   protected final void done() {
      this.frame.progressDialog.setVisible(false);
      if (this.exported) {
         JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("CSV_File_Exported"), MainJFrame.localization.getProperty("Exported"), JOptionPane.INFORMATION_MESSAGE);
      } else {
         JOptionPane.showMessageDialog(this.frame.parent, MainJFrame.localization.getProperty("CSV_File_Not_Exported"), MainJFrame.localization.getProperty("Not_Exported"), JOptionPane.ERROR_MESSAGE);
      }

   }

   @Override
   protected final Object doInBackground() {
      ObjectInputStream inputStream = null;
      ObjectOutputStream outputStream = null;
      Socket socket = null;

      try {
         try {
            // Uses the address and port that a successful connect stored; the timeouts here are 10
            // seconds.
            InetSocketAddress address = new InetSocketAddress(MainJFrame.serverAddress, MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            socket.setSoTimeout(10000);
            socket.connect(address, 10000);
            outputStream = new ObjectOutputStream(socket.getOutputStream());
            inputStream = new ObjectInputStream(socket.getInputStream());
            MessageObject message = new MessageObject(115, 0L);
            // With no license selected this throws, the catch below logs it, and exported stays
            // false.
            message.setLicenseID(MainJFrame.selectedLicense.getLicenseID());
            message.setParameter(String.valueOf(this.days));
            outputStream.reset();
            outputStream.writeObject(message);
            outputStream.flush();
            // the server answers with the CSV text, read line by line into the file
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // deleteQuietly ignores a file that does not exist and does not throw.
            FileUtils.deleteQuietly(new File(this.csvFile.getAbsolutePath()));
            FileWriter fileWriter = new FileWriter(this.csvFile.getAbsoluteFile());
            try (BufferedWriter writer = new BufferedWriter(fileWriter)) {
               String line;
               // Reading runs until the server closes the stream. A read that waits longer than 10
               // seconds throws, which can leave a partial file and a failure message.
               while((line = reader.readLine()) != null) {
                  // Each line is written with a CRLF ending, whatever the platform.
                  writer.write(line + "\r\n");
               }
            }

            // Set only after every line is written and the writer is closed.
            this.exported = true;
         } catch (Exception e) {
            MainJFrame.logger.error("Main131 Exception", e);
         } finally {
            try {
               if (inputStream != null) {
                  inputStream.close();
               }

               if (outputStream != null) {
                  outputStream.close();
               }

               if (socket != null) {
                  socket.close();
               }
            } catch (Exception closeException) {
               MainJFrame.logger.error("Main129 Exception", closeException);
            }

         }
      } catch (Exception e) {
         MainJFrame.logger.error("Main132 Exception", e);
      }

      return null;
   }
}
