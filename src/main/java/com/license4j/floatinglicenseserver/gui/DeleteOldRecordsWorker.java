/*
 * Asks the server to delete old records for the currently selected license and reports whether it
 * worked. doInBackground sends a type 119 request with the license ID from
 * MainJFrame.selectedLicense and the day count as text, and sets failed on a type -1 reply or on
 * any exception. done hides the progress dialog and picks the success or failure message from that
 * flag.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class DeleteOldRecordsWorker extends SwingWorker {

    /**
     * Sent as the request parameter in decimal, e.g. 90 becomes "90".
     */
    private int days;
    /**
     * Stays false unless a -1 reply or an exception sets it, so a reply of any other type, or an
     * object that is not a MessageObject, is reported as success.
     */
    private boolean failed = false;
    private MainJFrame frame;

    DeleteOldRecordsWorker(MainJFrame frame, int days) {
        super();
        this.frame = frame;
        this.days = days;
    }

    @Override
    protected final void done() {
        frame.progressDialog.setVisible(false);
        // done runs on the event dispatch thread after doInBackground returns, so failed already
        // holds its final value.
        if (failed) {
            JOptionPane.showMessageDialog(frame.parent, MainJFrame.localization.getProperty("Old_Records_not_Deleted"), MainJFrame.localization.getProperty("Delete"), JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(frame.parent, MainJFrame.localization.getProperty("Old_Records_Deleted"), MainJFrame.localization.getProperty("Delete"), JOptionPane.INFORMATION_MESSAGE);

        }
    }

    @Override
    protected final Object doInBackground() {
        try {

            ObjectInputStream in = null;
            ObjectOutputStream out = null;
            Socket socket = null;
            try {
                // This constructor resolves the host name itself; if that fails, connect throws
                // and failed is set.
                InetSocketAddress address = new InetSocketAddress(MainJFrame.serverAddress, MainJFrame.serverPort);
                socket = new Socket(Proxy.NO_PROXY);
                // Both the connect and each read are limited to 10 seconds.
                socket.setSoTimeout(10000);
                socket.connect(address, 10000);

                // Output before input, because the ObjectInputStream constructor waits for the
                // server's stream header.
                out = new ObjectOutputStream(socket.getOutputStream());
                in = new ObjectInputStream(socket.getInputStream());

                final MessageObject request;
                (request = new MessageObject(119, 0L)).setLicenseID(MainJFrame.selectedLicense.getLicenseID());
                request.setParameter(String.valueOf(days));
                out.reset();
                out.writeObject(request);
                out.flush();

                Object response;
                if ((response = in.readObject()) instanceof MessageObject) {
                    final MessageObject reply;
                    if ((reply = (MessageObject) response).getMessageType() == -1) {
                        failed = true;
                    }
                }
            } catch (final Exception e) {
                failed = true;
                MainJFrame.logger.error("Main136 Exception", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    // Closing a socket that its streams have already closed has no further effect.
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    MainJFrame.logger.error("Main128 Exception", e);
                }

            }

        } catch (Exception e) {
            MainJFrame.logger.error("Main126 Exception", e);
        }
        return null;
    }
}
