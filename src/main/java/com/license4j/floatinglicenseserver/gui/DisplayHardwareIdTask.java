/*
 * Asks the server held in MainJFrame's static address and port for its hardware ID, using a new
 * socket for one request and one reply, and writes the reply's message into the dialog's text
 * pane. The reply's message type is not checked, and a reply that is not a MessageObject leaves
 * the pane unchanged. Failures show a localized connection error and are logged through the
 * dialog's logger, and the finally block closes the streams and socket.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

final class DisplayHardwareIdTask implements Runnable {
	private DisplayHardwareIDJDialog dialog;
	
	DisplayHardwareIdTask(DisplayHardwareIDJDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void run() {
		Socket socket = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {

			// Create host
			InetSocketAddress host = new InetSocketAddress(MainJFrame.serverAddress, MainJFrame.serverPort);

			// The address goes straight into InetSocketAddress, which resolves it itself; a name
			// that cannot be resolved makes connect throw the UnknownHostException caught below.
			socket = new Socket();
			socket.connect(host);


			// create output stream
			out = new ObjectOutputStream(socket.getOutputStream());

			// create input stream
			in = new ObjectInputStream(socket.getInputStream());

			// 93 requests the server's hardware ID
			MessageObject mo = new MessageObject(93, null, 0L);

			out.reset();
			out.writeObject(mo);
			out.flush();
			Object o = null;
			o = in.readObject();
			if (o instanceof MessageObject) {
				MessageObject o1 = (MessageObject) o;
				// The message is shown whatever the reply's type, so an error text from the server
				// lands in the same pane.
				dialog.jTextPane1.setText(o1.getMessage());
			}

		} catch (UnknownHostException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			dialog.logger.error(e1);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);

			dialog.logger.error(e1);
		} catch (ClassNotFoundException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			dialog.logger.error(e1);
		} finally {
			// socket.close runs whenever a socket exists, so the connection is released even when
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
