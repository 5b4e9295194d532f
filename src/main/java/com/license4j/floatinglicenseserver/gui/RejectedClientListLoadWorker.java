/*
 * Fetches the selected license's stored client list from the server on a background thread and
 * loads it into the dialog. doInBackground connects to MainJFrame.serverAddress and serverPort,
 * sends one request carrying the license ID, and keeps the reply text in fetchedText. done runs on
 * the Swing event thread. It strips the license ID wrapper, turns each line containing "@" into an
 * AccessRule in rejectjlistModel, and sets the allow or reject radio button from a bracketed
 * header line. done hides progressDialog whether or not anything was loaded.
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
import java.util.Scanner;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class RejectedClientListLoadWorker extends SwingWorker {

    protected Object doInBackground() {
        // The clear is queued on the event thread because the model backs a Swing list. It is
        // posted before done, so it runs first and never wipes rows that done adds.
        SwingUtilities.invokeLater(dialog.rejectjlistModel::clear);
        ObjectInputStream in = null;
        ObjectOutputStream out = null;
        Socket socket = null;
        try {
            InetAddress serverInetAddr = InetAddress.getByName(MainJFrame.serverAddress);

            InetSocketAddress socketAddr = new InetSocketAddress(serverInetAddr, MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            // Each read blocks for at most 10 seconds, while connect here uses no explicit
            // timeout.
            socket.setSoTimeout(10000);
            socket.connect(socketAddr);
            // The output stream is created before the input stream because the ObjectInputStream
            // constructor blocks until the peer's stream header arrives.
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());

            // request 101: fetch the stored client list of the selected license
            MessageObject msgObject = new MessageObject(101, 0L);
            msgObject.setLicenseID(MainJFrame.selectedLicense.getLicenseID());
            out.reset();
            out.writeObject(msgObject);
            out.flush();
            Object retmsgObj = in.readObject();
            if (retmsgObj instanceof MessageObject) {
                MessageObject retObject = (MessageObject) retmsgObj;
                // Only a reply of message type 1 is kept. Any other type, or a reply that is not a
                // MessageObject, leaves fetchedText null, and done then loads nothing.
                if (retObject.getMessageType() == 1) {
                    fetchedText = retObject.getMessage();
                }

            }
        } catch (Exception ex) {
            // A failure is only logged. done still runs afterwards and still hides the progress
            // dialog.
            dialog.logger.error("RejectedClientListJDialog101 Exception", ex);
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
                dialog.logger.error("RejectedClientListJDialog102 Exception", ex);
            }
        }
        return null;
    }

    protected void done() {
        // Null or empty text skips parsing, so the list stays as cleared.
        if (fetchedText == null || fetchedText.isEmpty()) {

        } else {
            String startOfServerWafer = String.valueOf(MainJFrame.selectedLicense.getLicenseID()) + "-";
            String endOfServerWafer = "-" + String.valueOf(MainJFrame.selectedLicense.getLicenseID());
            // For license ID 42 the text must start with "42-" and end with "-42". Text without
            // both markers is ignored entirely.
            if (fetchedText.startsWith(startOfServerWafer) && fetchedText.endsWith(endOfServerWafer)) {
                // strip the license id wrapper from both ends
                int headerLines = startOfServerWafer.length();
                // The prefix and suffix have the same length, so one length trims both. For
                // example, "42-[AllowList]\nA@B\n-42" loses three characters at each end, leaving
                // the header line and the rule line.
                fetchedText = fetchedText.substring(headerLines, fetchedText.length() - headerLines);
                Scanner scanner = new Scanner(fetchedText);
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    // Any non-empty line containing "@" becomes a rule. Other lines are only
                    // checked for a bracketed list header.
                    if (line != null && !line.isEmpty() && line.length() > 0 && line.contains("@")) {
                        AccessRule seat = new AccessRule(line);

                        dialog.rejectjlistModel.addElement(seat);
                    } else {
                        if (line != null && !line.isEmpty() && line.length() > 0 && line.contains("[") && line.contains("]")) {
                            // A header line selects the list mode. Lines with neither "@" nor
                            // brackets are dropped.
                            if (line.contains("[AllowList]")) {
                                dialog.allowjRadioButton.setSelected(true);
                            } else if (line.contains("[RejectList]")) {
                                dialog.rejectjRadioButton.setSelected(true);
                            }
                        }
                    }
                }
                scanner.close();
            }
        }
        // When no header selected a mode, or no usable text arrived, reject mode becomes the
        // default.
        if (!dialog.allowjRadioButton.isSelected() && !dialog.rejectjRadioButton.isSelected()) {
            dialog.rejectjRadioButton.setSelected(true);
        }
        dialog.progressDialog.setVisible(false);
    }
    private String fetchedText;
    private RejectedClientListJDialog dialog;

    RejectedClientListLoadWorker(RejectedClientListJDialog dialog) {
        this.dialog = dialog;
    }
}
