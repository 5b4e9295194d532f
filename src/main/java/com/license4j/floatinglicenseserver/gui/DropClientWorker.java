/*
 * Drops the selected client from the selected license on the server. doInBackground sends a type
 * 94 request with the client's ID, username and host name and the license ID, all taken from the
 * static selection on MainJFrame. On a type 1 reply it clears the selected client and refreshes
 * the client table. On a -1 reply or an exception it stores an error text, which done shows.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class DropClientWorker extends SwingWorker {

    private MainJFrame frame;

    private String message = "";
    private String title = "";
    /**
     * Doubles as the dialog's message type: 0 equals JOptionPane.ERROR_MESSAGE, so a failure shows
     * the error icon, while 1 marks success and suppresses the dialog.
     */
    private int success = 0;

    DropClientWorker(MainJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    protected final void done() {
        frame.progressDialog.setVisible(false);
        // Only failures are reported to the user
        if (frame.rt.getStatus() >= 0 && success == 0) {
            JOptionPane.showMessageDialog(frame.parent, message, title, success);
        }
    }

    @Override
    protected final Object doInBackground() {

        ObjectInputStream in = null;
        ObjectOutputStream out = null;
        Socket socket = null;
        try {
            // Resolving the host name here means an unknown host ends in the connection-error
            // branch.
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(MainJFrame.serverAddress), MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            // Reads time out after 20 seconds; connect uses no explicit timeout.
            socket.setSoTimeout(20000);
            socket.connect(address);

            // Output before input, because the ObjectInputStream constructor waits for the
            // server's stream header.
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());

            final MessageObject request;
            (request = new MessageObject(94, MainJFrame.selectedClient.getClientID())).setLicenseID(MainJFrame.selectedLicense.getLicenseID());
            request.setUsername(MainJFrame.selectedClient.getUsername());
            request.setHostname(MainJFrame.selectedClient.getHostname());

            out.reset();
            out.writeObject(request);
            out.flush();

            Object response;
            if ((response = in.readObject()) instanceof MessageObject) {
                final MessageObject reply;
                if ((reply = (MessageObject) response).getMessageType() == 1) {

                    MainJFrame.selectedClient = null;
                    // The method reference fetches the table model on this worker thread, but
                    // fireTableDataChanged itself runs later on the event dispatch thread.
                    SwingUtilities.invokeLater(((ClientListTableModel) frame.clientListjTable.getModel())::fireTableDataChanged);

                    success = 1;
                } else if (reply.getMessageType() == -1) {
                    // The server's reply text is not used; the dialog shows a fixed localized
                    // message.
                    message = MainJFrame.localization.getProperty("Client_Dropped_Msg_Fail");
                    title = MainJFrame.localization.getProperty("Client_Dropped_Title_Fail");

                    success = 0;
                }

            }
        } catch (final Exception e) {
            message = MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e.getLocalizedMessage();
            title = MainJFrame.localization.getProperty("Connection_Error_Title");
            success = 0;
            MainJFrame.logger.error("Main119 Drop Client Exception", e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                // Closing either stream also closes the socket, so the isClosed check skips a
                // second close.
                if (socket != null && !socket.isClosed()) socket.close();
            } catch (final IOException e) {
                MainJFrame.logger.error("Main120", e);
            }
        }
        return null;
    }
}
