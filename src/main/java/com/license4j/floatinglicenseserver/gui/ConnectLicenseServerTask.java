/*
 * Fetches the license list from the server named in the connect dialog, sending one serialized
 * request and reading one reply over a new socket. A LicenseList reply is published, with the host
 * and port, into MainJFrame's static fields, which the delete and install tasks later read to
 * reach the same server. A MessageObject of type -1 is shown as a localized error instead. Every
 * failure re-enables the connect button, blanks the status label, shows a localized error and logs
 * through the dialog's logger, and the finally block closes the streams and socket.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

final class ConnectLicenseServerTask implements Runnable {
	private ConnectLicenseServerJDialog dialog;
	
	ConnectLicenseServerTask(ConnectLicenseServerJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void run() {
		Socket socket = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {

			// Create host
			InetSocketAddress host = new InetSocketAddress(InetAddress.getByName((dialog.hostjTextField.getText()).trim()),
					Integer.parseInt(dialog.portjFormattedTextField.getText()));

			// connect has no timeout argument, so it blocks until it succeeds or the system
			// reports an error; the output stream is built before the input stream because the
			// ObjectInputStream constructor blocks until the server's stream header arrives.
			socket = new Socket();
			socket.connect(host);

			// create output stream
			out = new ObjectOutputStream(socket.getOutputStream());

			// create input stream
			in = new ObjectInputStream(socket.getInputStream());

			// 90 requests the license list
			MessageObject mo = new MessageObject(90, null, 0L);

			// reset clears the stream's record of objects already written, and flush pushes the
			// request out before readObject waits for the answer.
			out.reset();
			out.writeObject(mo);
			out.flush();
			Object o = null;
			// Blocks for the single reply, whose class picks the branch below; a reply of any
			// other class changes nothing but the status update that follows.
			o = in.readObject();

			if (o instanceof LicenseList) {
				// Host and port are stored only when a LicenseList arrives, so MainJFrame keeps
				// its previous server after any other reply.
				MainJFrame.licenseList = (LicenseList) o;
				MainJFrame.serverAddress = dialog.hostjTextField.getText().trim();
				MainJFrame.serverPort = Integer.parseInt(dialog.portjFormattedTextField.getText());
			} else if (o instanceof MessageObject) {
				MessageObject o1 = (MessageObject) o;
				// Only type -1 is reported; a MessageObject of any other type leaves the list and
				// server fields as they were.
				if (o1.getMessageType() == -1) {

					JOptionPane.showMessageDialog(null,
							MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + o1.getMessage(),
							MainJFrame.localization.getProperty("Connection_Error_Title"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			// Runs after either reply branch, re-enabling the button and setting the localized
			// Connected. status.
			dialog.connectjButton.setEnabled(true);
			dialog.statusjLabel.setText(MainJFrame.localization.getProperty("Connected."));

		} catch (UnknownHostException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			dialog.connectjButton.setEnabled(true);
			dialog.statusjLabel.setText(" ");
			dialog.logger.error(e1);
		} catch (IOException | NumberFormatException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			dialog.connectjButton.setEnabled(true);
			dialog.statusjLabel.setText(" ");
			dialog.logger.error(e1);
		} catch (ClassNotFoundException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") + "\n" + e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			dialog.connectjButton.setEnabled(true);
			dialog.statusjLabel.setText(" ");
			dialog.logger.error(e1);
		} finally {
			// socket.close runs whenever a socket exists, which also releases the connection when
			// creating a stream failed.
			try {
				if (in != null) {
					in.close();
					out.close();
				}

				if (socket != null) {
					socket.close();
				}
			} catch (IOException e1) {
				dialog.logger.error(e1);
			}
		}

	}
}
