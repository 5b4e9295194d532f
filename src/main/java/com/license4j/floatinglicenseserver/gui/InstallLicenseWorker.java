/*
 * Installs a license file chosen in the frame's file chooser on the floating license server.
 * doInBackground first reads the file as UTF-8 and parses it as a LicenseText; if that fails it
 * stores a local error and sends nothing. Otherwise it reads the file again, sends its text in a
 * type 91 request and stores the server's reply message, with an information icon for type 1 and
 * an error icon for type -1, or a connection error on any exception. done hides the progress
 * dialog and shows the stored message when frame.rt.getStatus() is zero or more.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.LicenseText;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

final class InstallLicenseWorker extends SwingWorker {

    private MainJFrame frame;

    /**
     * Dialog text, title and icon set in doInBackground and shown by done; the icon defaults to
     * the error icon.
     */
    private String message = "";
    private String title = "";
    private int messageType = JOptionPane.ERROR_MESSAGE;

    InstallLicenseWorker(MainJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    protected final void done() {
        frame.progressDialog.setVisible(false);
        if (frame.rt.getStatus() >= 0) {
            JOptionPane.showMessageDialog(frame.parent, message, title, messageType);
        }
    }

    @Override
    protected final Object doInBackground() {
        // Set when the file cannot be read or parsed, so the network step is skipped.
        boolean error = false;
        try {
            // An unreadable file or an empty selection throws here and is reported as not being a
            // floating license text.
            String data1 = FileUtils.readFileToString(frame.jFileChooser1.getSelectedFile(), "UTF-8");
            // Parsing validates that the file holds a floating license
            LicenseText license = new LicenseText(data1);
        } catch (Exception e) {
            error = true;
            message = MainJFrame.localization.getProperty("Not_A_Floating_License_Text");
            title = MainJFrame.localization.getProperty("License_Install");
            messageType = JOptionPane.ERROR_MESSAGE;
            MainJFrame.logger.error("Main144 Install License Exception", e);
        }
        if (!error) {

        ObjectInputStream in = null;
        ObjectOutputStream out = null;
        Socket socket = null;
        try {
            // Host-name resolution and connection failures end in the connection-error branch.
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(MainJFrame.serverAddress), MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            // Reads time out after 20 seconds; connect uses no explicit timeout.
            socket.setSoTimeout(20000);
            socket.connect(address);
            // Output before input, because the ObjectInputStream constructor waits for the
            // server's stream header.
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());

            final MessageObject request = new MessageObject(91, 0L);
            // The file is read a second time; the parsed LicenseText is not sent, only the raw
            // text.
            request.setLicenseText(FileUtils.readFileToString(frame.jFileChooser1.getSelectedFile(), "UTF-8"));

            out.reset();
            out.writeObject(request);
            out.flush();

            Object response;
            if ((response = in.readObject()) instanceof MessageObject) {
                final MessageObject reply;
                if ((reply = (MessageObject) response).getMessageType() == 1) {
                    // The dialog shows the server's text under a localized title.
                    message = reply.getMessage();
                    title = MainJFrame.localization.getProperty("License_Install");
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                } else if (reply.getMessageType() == -1) {
                    message = reply.getMessage();
                    title = MainJFrame.localization.getProperty("License_Install");
                    messageType = JOptionPane.ERROR_MESSAGE;
                }

            }
        } catch (final Exception e) {
            message = MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e.getLocalizedMessage();
            title = MainJFrame.localization.getProperty("Connection_Error_Title");
            messageType = JOptionPane.ERROR_MESSAGE;
            MainJFrame.logger.error("Main112 Install License Exception", e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
                // Closing either stream also closes the socket, so the isClosed check skips a
                // second close.
                if (socket != null && !socket.isClosed()) socket.close();
            } catch (final IOException e) {
                MainJFrame.logger.error("Main113", e);
            }
        }
        }
        return null;
    }
}
