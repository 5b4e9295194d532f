/*
 * Adapts a ClientList to a Swing table model, with one row per client and ten localized columns.
 * getValueAt reads each cell straight from the client at that index and formats timestamps and
 * usage durations as text. setData swaps in a new list and reapplies the application time zone.
 * getClient and indexOf map between row indexes and clients.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.ClientList;
import com.license4j.floatinglicenseserver.data.FloatingClient;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

public class ClientListTableModel extends AbstractTableModel {
   /**
    * The order of these names must match the case numbers in getValueAt.
    */
   private final String[] columnNames = { MainJFrame.localization.getProperty("Instance_ID"), MainJFrame.localization.getProperty("Username"), MainJFrame.localization.getProperty("Host_Name"), MainJFrame.localization.getProperty("IP_Addr"), MainJFrame.localization.getProperty("Additional_Info"), MainJFrame.localization.getProperty("Issue_Date"),
            MainJFrame.localization.getProperty("Last_Connection"), MainJFrame.localization.getProperty("Client_Current_Usage"), MainJFrame.localization.getProperty("Client_Total_Usage"), MainJFrame.localization.getProperty("Used_Feature_List") };
   private ClientList data;
   /**
    * Has no time zone set until setData runs with MainJFrame.calendar non-null; until then
    * SimpleDateFormat uses the JVM default zone.
    */
   private final SimpleDateFormat sdf;

   public ClientListTableModel(ClientList clientList) {
      data = clientList;

      sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   }

   public final FloatingClient getClient(int index) {

      return data.getClientByIndex(index);
   }

   /**
    * Matches by client ID rather than by object, so a different FloatingClient instance with the
    * same ID finds its row. Returns -1 for null or when no client matches.
    */
   public final int indexOf(FloatingClient client) {

      if (client != null) {

         for (int i = 0; i < data.size(); i++) {
            if (data.getClientByIndex(i).getClientID() == client.getClientID()) {
               return i;
            }
         }
      }

      return -1;
   }

   @Override
   public int getColumnCount() {
      return columnNames.length;
   }

   @Override
   public int getRowCount() {
      if (data.size() > 0) {

         return data.size();
      } else {
         return 0;
      }
   }

   @Override
   public String getColumnName(int col) {
      return columnNames[col];
   }

   @Override
   public Object getValueAt(int row, int col) {

      switch (col) {
         case 0:

            return data.getClientByIndex(row).getClientID();

         case 1:

            return data.getClientByIndex(row).getUsername();

         case 2:

            return data.getClientByIndex(row).getHostname();

         case 3:

            return data.getClientByIndex(row).getIpAddress();

         case 4:

            if (data.getClientByIndex(row).getAdditionalInfo() == null) {
               return "";
            } else {
               return data.getClientByIndex(row).getAdditionalInfo();
            }

         case 5:

            return sdf.format(data.getClientByIndex(row).getIssuetime());

         case 6:

            return sdf.format(data.getClientByIndex(row).getConfirmed());

         case 7:

            return formatDuration(data.getClientByIndex(row).getCurrentUsageTime());

         case 8:

            return formatDuration(data.getClientByIndex(row).getTotalUsageTime());

         case 9:

            return data.getClientByIndex(row).getUsedFeatureList();

         // hidden column, not listed in columnNames
         case 50:

            return data.getClientByIndex(row).getHiddenValue();

         // Returns null for any other column index.
         default:
            return null;
      }

   }

   final public void setData(ClientList clientList) {
      data = clientList;
      // The time zone is only updated when a calendar exists; otherwise the formatter keeps its
      // previous zone.
      if (MainJFrame.calendar != null) {
         sdf.setTimeZone(MainJFrame.calendar.getTimeZone());
      }
   }

   // Formats a number of seconds as days:hours:minutes:seconds; empty for non-positive values.
   private static String formatDuration(final long seconds) {
      int hoursInDay = 0;

      // The cast applies to seconds before the division.
      int h = (int) seconds / 3600;
      int remainder = (int) seconds - h * 3600;
      int m = remainder / 60;
      int s = remainder - m * 60;

      String sH = "";
      String sM = "";
      String sS = "";

      if (h < 10) {
         sH = "0" + String.valueOf(h);
      } else if (h < 24) {
         sH = String.valueOf(h);
      } else {
         hoursInDay = h / 24;
         if ((h - hoursInDay * 24) < 10) {
            sH = "0" + String.valueOf(h - hoursInDay * 24);
         } else {
            sH = String.valueOf(h - hoursInDay * 24);
         }
      }

      if (m < 10) {
         sM = "0" + String.valueOf(m);
      } else {
         sM = String.valueOf(m);
      }

      if (s < 10) {
         sS = "0" + String.valueOf(s);
      } else {
         sS = String.valueOf(s);
      }

      if (seconds > 0) {
         return hoursInDay + ":" + sH + ":" + sM + ":" + sS;
      } else {
         return "";
      }
   }

}
