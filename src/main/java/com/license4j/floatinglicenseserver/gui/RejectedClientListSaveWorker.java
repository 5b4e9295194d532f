/*
 * Sends the dialog's current client list and allow or reject mode to the server for the selected
 * license on a background thread, and tells the user if the save fails. doInBackground serializes
 * each AccessRule in rejectjlistModel, one per line, then prefixes a mode header and wraps the
 * text in the license ID. This is the layout RejectedClientListLoadWorker parses. done hides
 * progressDialog and, when failed is set, shows an error message.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.AccessRule;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class RejectedClientListSaveWorker extends SwingWorker {

    protected Object doInBackground() {
        ObjectInputStream in = null;
        ObjectOutputStream out = null;
        Socket socket = null;
        try {
            InetAddress serverInetAddr = InetAddress.getByName(MainJFrame.serverAddress);

            InetSocketAddress socketAddr = new InetSocketAddress(serverInetAddr, MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            // A read that exceeds 10 seconds throws, and the catch below turns that into a failed
            // save.
            socket.setSoTimeout(10000);
            socket.connect(socketAddr);
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());

            // request 102: store the client list of the selected license
            MessageObject msgObject = new MessageObject(102, 0L);
            msgObject.setLicenseID(MainJFrame.selectedLicense.getLicenseID());

            // For license ID 42 the parameter becomes "42-" followed by the header, the rules and
            // then "-42".
            String startOfServerWafer = String.valueOf(MainJFrame.selectedLicense.getLicenseID()) + "-";
            String endOfServerWafer = "-" + String.valueOf(MainJFrame.selectedLicense.getLicenseID());

            String data = "";
            // Each rule ends with the platform line separator, so the last rule is followed by one
            // too. An empty model sends only the header inside the wrapper.
            for (int i = 0; i < dialog.rejectjlistModel.getSize(); i++) {
                AccessRule seat = (AccessRule) dialog.rejectjlistModel.getElementAt(i);
                data = data + seat.serialize() + System.getProperty("line.separator");
            }
            // When neither radio button is selected, no header line is written.
            if (dialog.allowjRadioButton.isSelected()) {
                data = "[AllowList]" + System.getProperty("line.separator") + data;
            } else if (dialog.rejectjRadioButton.isSelected()) {
                data = "[RejectList]" + System.getProperty("line.separator") + data;
            }
            msgObject.setParameter(startOfServerWafer + data + endOfServerWafer);

            out.reset();
            out.writeObject(msgObject);
            out.flush();
            Object reply = in.readObject();
            // Success requires a MessageObject reply of type 1. Anything else marks the save as
            // failed.
            failed = !(reply instanceof MessageObject) || ((MessageObject) reply).getMessageType() != 1;
        } catch (Exception ex) {
            failed = true;
            dialog.logger.error("RejectedClientListJDialog103 Exception", ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ex) {
                dialog.logger.error("RejectedClientListJDialog104 Exception", ex);
            }
        }
        return null;
    }

    protected void done() {
        // The progress dialog is hidden first, so it does not stay up while the modal error
        // message waits for the user.
        dialog.progressDialog.setVisible(false);
        if (failed) {
            JOptionPane.showMessageDialog(dialog, MainJFrame.localization.getProperty("AllowReject_Not_Saved"), MainJFrame.localization.getProperty("Access_Restriction_Settings"), JOptionPane.ERROR_MESSAGE);
        }
    }

    RejectedClientListSaveWorker(RejectedClientListJDialog dialog) {
        this.dialog = dialog;
    }
    private RejectedClientListJDialog dialog;
    /**
     * Set in doInBackground and read in done, which SwingWorker calls only after doInBackground
     * has returned.
     */
    private boolean failed;
}
