/*
 * polls the license server for its license list in a loop and refills the license and client
 * tables of the main frame. Each cycle in run() sends one request, stores a returned LicenseList
 * in both its own list and MainJFrame.licenseList, then reloads the tables and restores the
 * selected license and client rows, sleeping refreshPeriod milliseconds between cycles. A failed
 * cycle gets one retry through refresh(), which on failure clears the active flag and tells the
 * frame it is disconnected, ending the loop. requestStop() ends the loop from another thread
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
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
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class TableRefreshThread extends Thread {
   private final LicenseListTableModel licenseTableModel;
   private final ClientListTableModel clientListTableModel;
   private JTable licenseListJTable;
   private JTable clientListJTable;
   /**
    * last license list received; kept across failed requests so the tables are refilled with it,
    * and null until a first success
    */
   private LicenseList list;
   private String host;
   private int port;
   /**
    * volatile because requestStop and refresh may clear it from other threads while run reads it
    */
   private volatile boolean active = true;
   private final MainJFrame frame;
   /**
    * milliseconds between cycles
    */
   private int refreshPeriod = 3000;
   private final Logger logger = Logger.getLogger("TableRefreshThread");

   public TableRefreshThread(MainJFrame mainJFrame, JTable licenseJtable, JTable clientJTable, String licenseServer, int port) {
      this.licenseTableModel = (LicenseListTableModel)licenseJtable.getModel();
      this.clientListTableModel = (ClientListTableModel)clientJTable.getModel();
      this.licenseListJTable = licenseJtable;
      this.clientListJTable = clientJTable;
      this.host = licenseServer;
      this.port = port;
      this.frame = mainJFrame;
      // a configured period is used only when strictly between 1000 and 60000, e.g. "5000" gives
      // 5000, while "1000", "500" or "abc" keep 3000
      String refreshInterval = MainJFrame.userConfig.getProperty("Table-Refresh-Period");
      if (refreshInterval != null && !refreshInterval.isEmpty()) {
         try {
            int period = Integer.parseInt(refreshInterval);
            if (period > 1000 && period < 60000) {
               this.refreshPeriod = period;
            }
         } catch (Exception e) {
         }
      }

   }

   @Override
   public final void run() {
      while (this.active) {
         ObjectInputStream in = null;
         ObjectOutputStream out = null;
         Socket sc = null;
         try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(this.host), this.port);
            sc = new Socket(Proxy.NO_PROXY);
            // 3 second connect and read timeouts bound each cycle's wait on a dead server
            sc.setSoTimeout(3000);
            sc.connect(address, 3000);
            // output stream before input stream, since the ObjectInputStream constructor blocks
            // until the server's stream header arrives
            out = new ObjectOutputStream(sc.getOutputStream());
            in = new ObjectInputStream(sc.getInputStream());
            // request the current license list from the server
            MessageObject request = new MessageObject(90, 0L);
            // reset makes the request be serialized in full rather than as a back reference
            out.reset();
            out.writeObject(request);
            out.flush();
            Object response = in.readObject();
            // any other response object leaves list unchanged
            if (response instanceof LicenseList) {
               this.list = MainJFrame.licenseList = (LicenseList)response;
            } else if (response instanceof MessageObject && ((MessageObject)response).getMessageType() == -1) {
               // a message of type -1 is shown as a connection error; invokeAndWait holds this
               // thread until the modal dialog is closed, then one retry is made
               onEventThread(() -> JOptionPane.showMessageDialog(this.frame, MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + ((MessageObject)response).getMessage(), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE));
               if (this.active) {
                  this.refresh();
               }
            }
         } catch (UnknownHostException e) {
            // lookup and I/O failures get one immediate retry via refresh, whose own failure stops
            // the loop
            this.logger.error("TableRefresh101", e);
            if (this.active) {
               this.refresh();
            }
         } catch (IOException e) {
            this.logger.error("TableRefresh102 License Server down or connection problem", e);
            if (this.active) {
               this.refresh();
            }
         } catch (ClassNotFoundException e) {
            // a reply of an unknown class is only logged; the loop keeps going
            this.logger.error("TableRefresh103", e);
         } finally {
            try {
               // streams are closed only while the socket is still open, out before in
               if (sc != null && !sc.isClosed()) {
                  if (out != null) {
                     out.close();
                  }

                  if (in != null) {
                     in.close();
                  }

                  sc.close();
               }
            } catch (Exception e) {
               this.logger.error("TableRefresh104", e);
            }

         }

         // the tables are changed on the event dispatch thread
         onEventThread(() -> {
            // runs after every cycle, success or not, so the tables always show the latest kept
            // list
            this.licenseTableModel.setData(this.list);
            this.licenseTableModel.fireTableDataChanged();
            if (MainJFrame.selectedLicense != null) {
               // the model index is converted to a view index because the table may sort or filter
               // its rows apart from the model
               int index = this.licenseTableModel.indexOf(MainJFrame.selectedLicense);
               if (index >= 0) {
                  FloatingLicense license = this.licenseTableModel.getLicense(index);
                  int viewIndex = this.licenseListJTable.convertRowIndexToView(index);
                  this.licenseListJTable.setRowSelectionInterval(viewIndex, viewIndex);
                  ClientListTableModel model = (ClientListTableModel)this.clientListJTable.getModel();
                  // the client table is loaded from the selected license's own client list
                  model.setData(license.getClientList());
                  ((ClientListTableModel)this.clientListJTable.getModel()).fireTableDataChanged();
               } else {
                  // the selected license is gone from the new list, so the frame's selection is
                  // cleared
                  this.frame.clearSelection();
               }
            }

            if (MainJFrame.selectedClient != null) {
               int clientIndex = this.clientListTableModel.indexOf(MainJFrame.selectedClient);
               if (clientIndex >= 0) {
                  int clientViewIndex = this.clientListJTable.convertRowIndexToView(clientIndex);
                  this.clientListJTable.setRowSelectionInterval(clientViewIndex, clientViewIndex);
               } else {
                  // the selected client is gone, so its menu items are disabled
                  this.frame.disableClientMenuItems();
               }
            }
         });

         try {
            // an interrupt during sleep is ignored; only the active flag ends the loop, so
            // stopping can take up to one period
            Thread.sleep(this.refreshPeriod);
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * one request-and-update cycle that can run on any thread, including the event thread through
    * getStatus. Returns 0 on success, on an error message and on an unknown reply class, and -1
    * when the host is unknown or an I/O error occurs
    */
   public final int refresh() {
      int retVal = 0;
      ObjectInputStream in = null;
      ObjectOutputStream out = null;
      Socket sc = null;
      try {
         InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(this.host), this.port);
         sc = new Socket(Proxy.NO_PROXY);
         sc.setSoTimeout(3000);
         sc.connect(address, 3000);
         out = new ObjectOutputStream(sc.getOutputStream());
         in = new ObjectInputStream(sc.getInputStream());
         // request the current license list from the server
         MessageObject request = new MessageObject(90, 0L);
         out.reset();
         out.writeObject(request);
         out.flush();
         Object response = in.readObject();
         if (response instanceof LicenseList) {
            this.list = MainJFrame.licenseList = (LicenseList)response;
         } else if (response instanceof MessageObject && ((MessageObject)response).getMessageType() == -1) {
            onEventThread(() -> JOptionPane.showMessageDialog(this.frame, MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + ((MessageObject)response).getMessage(), MainJFrame.localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE));
            if (this.active) {
               // an error message from the server also stops polling and reports the disconnect,
               // yet the return value stays 0
               this.active = false;
               onEventThread(this.frame::onDisconnected);
            }
         }
      } catch (UnknownHostException e) {
         this.logger.error("TableRefresh105", e);
         if (this.active) {
            // only the failure that still finds active set calls onDisconnected
            this.active = false;
            onEventThread(this.frame::onDisconnected);
         }
         retVal = -1;
      } catch (IOException e) {
         this.logger.error("TableRefresh106 License Server down or connection problem", e);
         if (this.active) {
            this.active = false;
            onEventThread(this.frame::onDisconnected);
         }
         retVal = -1;
      } catch (ClassNotFoundException e) {
         // an unknown reply class is logged without marking a disconnect, so 0 is returned
         this.logger.error("TableRefresh107", e);
      } finally {
         try {
            if (sc != null && !sc.isClosed()) {
               if (out != null) {
                  out.close();
               }

               if (in != null) {
                  in.close();
               }

               sc.close();
            }
         } catch (Exception e) {
            this.logger.error("TableRefresh108", e);
         }

      }

      // unlike run, a selected license missing from the new list leaves the selection as it is;
      // only a present one is reselected
      onEventThread(() -> {
         this.licenseTableModel.setData(this.list);
         this.licenseTableModel.fireTableDataChanged();
         int index;
         if (MainJFrame.selectedLicense != null && (index = this.licenseTableModel.indexOf(MainJFrame.selectedLicense)) >= 0) {
            FloatingLicense license = this.licenseTableModel.getLicense(index);
            int viewIndex = this.licenseListJTable.convertRowIndexToView(index);
            this.licenseListJTable.setRowSelectionInterval(viewIndex, viewIndex);
            ClientListTableModel model = (ClientListTableModel)this.clientListJTable.getModel();
            model.setData(license.getClientList());
            ((ClientListTableModel)this.clientListJTable.getModel()).fireTableDataChanged();
         }

         if (MainJFrame.selectedClient != null) {
            int clientIndex = this.clientListTableModel.indexOf(MainJFrame.selectedClient);
            if (clientIndex >= 0) {
               int clientViewIndex = this.clientListJTable.convertRowIndexToView(clientIndex);
               this.clientListJTable.setRowSelectionInterval(clientViewIndex, clientViewIndex);
            } else {
               this.frame.disableClientMenuItems();
            }
         }
      });

      return retVal;
   }

   // refreshes the tables now; below 0 when the connection to the server is lost
   public final int getStatus() {
      return this.refresh();
   }

   public final void requestStop() {
      // the loop ends at its next check of active, after the current cycle and sleep finish
      this.active = false;
   }

   // runs a change of the tables or a dialog on the event dispatch thread and waits for it
   private void onEventThread(Runnable task) {
      // invokeAndWait throws when called from the event thread itself, so tasks there run directly
      if (SwingUtilities.isEventDispatchThread()) {
         task.run();
      } else {
         try {
            // an interrupt or an exception thrown by the task is logged and the caller carries on
            SwingUtilities.invokeAndWait(task);
         } catch (Exception e) {
            this.logger.error("TableRefresh109", e);
         }
      }
   }
}
