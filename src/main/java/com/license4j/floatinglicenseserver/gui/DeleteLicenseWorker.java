/*
 * Deletes the license in the selected row of the license table on the floating license server and
 * reports the outcome. doInBackground opens a socket, sends a type 92 request carrying that
 * license's ID and reads one reply. On a type 1 reply it clears the static selection and resets
 * the menus and tables. In each handled case it stores the dialog text, title and icon in fields,
 * which done shows after hiding the progress dialog and clearing the selection again.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.FloatingLicense;

import java.awt.CardLayout;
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

final class DeleteLicenseWorker extends SwingWorker {

    /**
     * Owning window; the worker reads its tables and menus, and the static server address, port
     * and selection on MainJFrame.
     */
    private MainJFrame frame;
    /**
     * Dialog contents written by doInBackground and read by done, which SwingWorker runs only
     * after the background work ends; the icon starts as the error icon.
     */
    private String message = "";
    private String title = "";
    private int messageType = JOptionPane.ERROR_MESSAGE;

    DeleteLicenseWorker(MainJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    protected final void done() {
        frame.progressDialog.setVisible(false);
        // The selection is cleared in the frame and in the static fields whatever the outcome.
        frame.clearSelection();
        MainJFrame.selectedLicense = null;
        MainJFrame.selectedClient = null;
        if (frame.rt.getStatus() >= 0) {
            JOptionPane.showMessageDialog(frame.parent, message, title, messageType);
        }
    }

    @Override
    protected final Object doInBackground() {

        ObjectInputStream in = null;
        ObjectOutputStream out = null;
        Socket socket = null;
        try {
            // The host name is resolved here, so an unknown host throws before any socket exists
            // and ends in the connection-error branch.
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(MainJFrame.serverAddress), MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            // Each read waits at most 20 seconds and a silent server raises a timeout reported as
            // a connection error; connect below has no explicit timeout.
            socket.setSoTimeout(20000);
            socket.connect(address);

            // The output stream is created first because its constructor writes the stream header,
            // while the ObjectInputStream constructor blocks until the peer's header arrives;
            // swapping them could leave both ends waiting.
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());

            // The selected view row is converted to a model index because sorting or filtering can
            // make the two differ.
            final FloatingLicense license = ((LicenseListTableModel) frame.licenseListjTable.getModel()).getLicense(frame.licenseListjTable.convertRowIndexToModel(frame.licenseListjTable.getSelectedRow()));

            final MessageObject request;
            (request = new MessageObject(92, 0L)).setLicenseID(license.getLicenseID());

            // reset drops the stream's record of objects already written, so the request is sent
            // in full rather than as a back-reference.
            out.reset();
            out.writeObject(request);
            out.flush();

            Object response;
            // Exactly one reply object is read; anything that is not a MessageObject leaves the
            // fields at their defaults.
            if ((response = in.readObject()) instanceof MessageObject) {
                final MessageObject reply;
                if ((reply = (MessageObject) response).getMessageType() == 1) {

                    // Cleared here on the worker thread and again later in done.
                    MainJFrame.selectedLicense = null;
                    MainJFrame.selectedClient = null;
                    // the menus and tables are changed on the event dispatch thread
                    SwingUtilities.invokeLater(() -> {
                        // With no license selected, only installing stays enabled; each action
                        // that needs a selected license or client is turned off.
                        frame.installlicensejMenuItem.setEnabled(true);
                        frame.deletejMenuItem.setEnabled(false);
                        frame.displaylicensejMenuItem.setEnabled(false);
                        frame.rejectjMenuItem.setEnabled(false);
                        frame.jMenu1.setEnabled(false);
                        frame.dropClientjMenuItem.setEnabled(false);
                        frame.droprejectClientjMenuItem.setEnabled(false);

                        ((LicenseListTableModel) frame.licenseListjTable.getModel()).fireTableDataChanged();
                        ((ClientListTableModel) frame.clientListjTable.getModel()).fireTableDataChanged();

                        // If the panel's second card is showing, next() moves it off that card,
                        // and the flag and hidden header record the change.
                        if (frame.secondTableShowing) {
                            ((CardLayout) frame.jPanel1.getLayout()).next(frame.jPanel1);
                            frame.secondTableShowing = false;
                            frame.clientListjTable.getTableHeader().setVisible(false);
                        }
                    });

                    // The dialog shows the server's own text; only the title is localized.
                    message = reply.getMessage();
                    title = MainJFrame.localization.getProperty("License_Delete");
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                } else if (reply.getMessageType() == -1) {
                    message = reply.getMessage();
                    title = MainJFrame.localization.getProperty("License_Delete");
                    messageType = JOptionPane.ERROR_MESSAGE;
                }

            }
        } catch (final Exception e) {
            // getLocalizedMessage can be null, which appends the text null; a read timeout, for
            // example, adds its own message below the localized error text.
            message = MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e.getLocalizedMessage();
            title = MainJFrame.localization.getProperty("Connection_Error_Title");
            messageType = JOptionPane.ERROR_MESSAGE;
            MainJFrame.logger.error("Main114 Delete License Exception", e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                // Closing either stream also closes the socket, so the isClosed check skips a
                // second close.
                if (socket != null && !socket.isClosed()) socket.close();
            } catch (final IOException e) {
                MainJFrame.logger.error("Main115", e);
            }
        }
        // The worker has no result value; done reads the fields instead.
        return null;
    }
}
