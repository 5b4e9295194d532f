/*
 * fetches usage report data for the selected license from the license server on a background
 * thread and turns it into a chart dialog. The constructor fixes the report: days or months as the
 * period, and whether per-user or concurrent figures are wanted. doInBackground sends one
 * MessageObject request, reads the text reply line by line into one of three table types and
 * builds a ChartJDialog. done() then runs on the event thread, hides the progress dialog and shows
 * an error, a no-data message or the chart
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.UserUsageTimeTable;
import com.license4j.floatinglicenseserver.data.UsageTimeTable;
import com.license4j.floatinglicenseserver.data.ConcurrentUsageTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class ReportDataWorker extends SwingWorker {
   private UsageStatisticsJDialog usageDialog;
   /**
    * period length in days; a non-zero value makes this a daily report and takes precedence over
    * months
    */
   private int days;
   /**
    * per-user report; checked before concurrent, so it wins when both are set
    */
   private boolean withUsers;
   private boolean concurrent;
   /**
    * period length in months, used only when days is 0
    */
   private int months;
   private ChartJDialog chartDialog;
   /**
    * hour range as "start-end", sent only for concurrent reports and also parsed for the monthly
    * averaging below
    */
   private String hours;
   /**
    * set when the reply holds no comma-separated data line
    */
   private boolean noData = false;
   /**
    * set when the request or the reading fails; done() checks it before noData
    */
   private Exception error;

   ReportDataWorker(UsageStatisticsJDialog dialog, int days, boolean withUsers, boolean concurrent, int months, String hours) {
      this.usageDialog = dialog;
      this.days = days;
      this.withUsers = withUsers;
      this.concurrent = concurrent;
      this.months = months;
      this.hours = hours;
   }

   /**
    * exactly one outcome is shown: error first, then no data, otherwise the chart. With neither
    * flag set, doInBackground completed its success branch, so chartDialog is not null here
    */
   @Override
   protected final void done() {
      this.usageDialog.progressDialog.setVisible(false);
      if (this.error != null) {
         JOptionPane.showMessageDialog(this.usageDialog.parent, MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + this.error.getLocalizedMessage(), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);
      } else if (this.noData) {
         JOptionPane.showMessageDialog(this.usageDialog.parent, MainJFrame.localization.getProperty("No_Data_To_Report"), MainJFrame.localization.getProperty("Not_Exported"), JOptionPane.ERROR_MESSAGE);
      } else {
         this.usageDialog.dispose();
         this.chartDialog.setVisible(true);
      }
   }

   @Override
   protected final Object doInBackground() {
      try {
         ObjectInputStream in = null;
         ObjectOutputStream out = null;
         Socket socket = null;

         try {
            InetSocketAddress address = new InetSocketAddress(MainJFrame.serverAddress, MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            // 10 second connect and read timeouts, so an unreachable server ends the worker
            // through the error branch instead of blocking it
            socket.setSoTimeout(10000);
            socket.connect(address, 10000);
            // output stream first: the ObjectInputStream constructor waits for the peer's stream
            // header, which each side writes when its ObjectOutputStream is created
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());
            // request code from period and kind: days gives 111 per user, 121 concurrent, 113
            // otherwise; months gives 112, 122, 114. With days and months both 0 the code stays 0
            // and no period parameter is set
            int requestType = 0;
            if (this.days != 0) {
               if (this.withUsers) {
                  requestType = 111;
               } else if (this.concurrent) {
                  requestType = 121;
               } else {
                  requestType = 113;
               }
            } else if (this.months != 0) {
               if (this.withUsers) {
                  requestType = 112;
               } else if (this.concurrent) {
                  requestType = 122;
               } else {
                  requestType = 114;
               }
            }

            MessageObject request;
            (request = new MessageObject(requestType, 0L)).setLicenseID(MainJFrame.selectedLicense.getLicenseID());
            if (this.days != 0) {
               request.setParameter(String.valueOf(this.days));
            } else if (this.months != 0) {
               request.setParameter(String.valueOf(this.months));
            }

            int rangeStart = 0;
            int rangeEnd = 24;
            // concurrent reports append the hours, e.g. 7 days with "8-18" sends "7-8-18"
            if (this.concurrent) {
               request.setParameter(request.getParameter() + "-" + this.hours);

               // unparsable hour text, such as "x-18" or text without a dash, keeps the range at 0
               // to 24 instead of failing the report
               try {
                  rangeStart = Integer.parseInt(this.hours.substring(0, this.hours.indexOf("-")));
                  rangeEnd = Integer.parseInt(this.hours.substring(this.hours.indexOf("-") + 1, this.hours.length()));
               } catch (Exception e) {
               }
            }

            // reset clears the stream's back-reference table so the request is written in full
            out.reset();
            out.writeObject(request);
            out.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            UserUsageTimeTable userUsageTable = null;
            UsageTimeTable usageTable = null;
            ConcurrentUsageTable rangeUsageTable = null;
            ArrayList headers = new ArrayList();

            while((line = reader.readLine()) != null) {
               // lines without a comma are headers; those read before the first data line are
               // present when the per-user table is created
               if (!line.contains(",")) {
                  headers.add(line);
               } else if (this.withUsers) {
                  if (userUsageTable == null) {
                     userUsageTable = new UserUsageTimeTable(this.days, this.months, headers);
                  }

                  // data lines have the form first,middle,last; the cell gets the middle, first
                  // and last fields in that order. A line with a single comma makes the middle
                  // substring throw, which ends the report through the error branch
                  String firstField = line.substring(0, line.indexOf(","));
                  userUsageTable.setCell(line.substring(line.indexOf(",") + 1, line.lastIndexOf(",")), firstField, line.substring(line.lastIndexOf(",") + 1, line.length()));
               } else if (this.concurrent) {
                  if (rangeUsageTable == null) {
                     rangeUsageTable = new ConcurrentUsageTable(this.days, this.months, this.hours);
                  }

                  String firstField = line.substring(0, line.indexOf(","));
                  String secondField = line.substring(line.indexOf(",") + 1, line.lastIndexOf(","));
                  // monthly concurrent values are divided by the hour span and rounded, e.g. "25"
                  // with "8-18" gives round(25 / 10) = round(2.5) = 3; with the default range the
                  // divisor is 24
                  if (this.months != 0) {
                     secondField = String.valueOf(Math.round((float)Integer.parseInt(secondField) / (float)(rangeEnd - rangeStart)));
                  }

                  rangeUsageTable.setUsage(firstField, secondField, line.substring(line.lastIndexOf(",") + 1, line.length()));
               } else if (!this.withUsers) {
                  if (usageTable == null) {
                     usageTable = new UsageTimeTable(this.days, this.months);
                  }

                  // only the first field, as the date, and the last field, as the duration, are
                  // kept; the middle field is ignored
                  usageTable.setDurationForDate(line.substring(0, line.indexOf(",")), line.substring(line.lastIndexOf(",") + 1, line.length()));
               }
            }

            // no table exists only when no line contained a comma
            if (usageTable == null && userUsageTable == null && rangeUsageTable == null) {
               this.noData = true;
            } else {
               this.chartDialog = new ChartJDialog(this.usageDialog.parent, usageTable, userUsageTable, rangeUsageTable, MainJFrame.selectedLicense.getLicenseID());
            }

            return null;
         } catch (Exception e) {
            // any failure, including a malformed reply line, is kept for done() and logged;
            // chartDialog then stays null
            this.error = e;
            MainJFrame.logger.error("Main147 Exception", e);
            return null;
         } finally {
            // streams and socket are closed whether or not the request succeeded; close failures
            // are ignored
            try {
               if (in != null) {
                  in.close();
               }

               if (out != null) {
                  out.close();
               }

               if (socket != null) {
                  socket.close();
               }
            } catch (Exception e) {
               ;
            }

         }
      } catch (Exception e) {
         return null;
      }
   }
}
