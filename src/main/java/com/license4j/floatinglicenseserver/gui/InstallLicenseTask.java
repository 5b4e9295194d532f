/*
 * Sends the contents of the file picked in the frame's file chooser to the server held in
 * MainJFrame's static address and port, as one request over a new socket, and shows the server's
 * answer. A type 1 reply appears as information and a type -1 reply as an error, both titled
 * License Install; other replies show nothing. Connection, I/O and deserialization failures show a
 * localized error and go to the frame's static logger, and the finally block closes the streams
 * and socket.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

final class InstallLicenseTask implements Runnable {
	private MainJFrame frame;
	
	InstallLicenseTask(MainJFrame frame) {
		this.frame = frame;
	}
	
	@Override
    public final void run() {
		Socket socket = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;

		try {

			// Create host
			InetSocketAddress host = new InetSocketAddress(InetAddress.getByName(MainJFrame.serverAddress)
				, MainJFrame.serverPort);
			
			socket = new Socket();
			socket.connect(host);

			// create output stream
			out = new ObjectOutputStream(socket.getOutputStream());

			// create input stream
			in = new ObjectInputStream(socket.getInputStream());
			
			// 91 installs the license text sent with the message
			MessageObject mo = new MessageObject(91, null, 0L);

			// The whole file is read as UTF-8 text after the socket is open, so a file that cannot
			// be read raises an IOException handled by the same connection-error dialog.
			mo.setLicenseText(FileUtils.readFileToString(frame.jFileChooser1.getSelectedFile(), "UTF-8"));


			out.reset();
			out.writeObject(mo);
			out.flush();
			Object o = null;
			o = in.readObject();	

			if (o instanceof MessageObject) {

				MessageObject o1 = (MessageObject) o;
				if (o1.getMessageType() == 1) {
					JOptionPane.showMessageDialog(null, o1.getMessage(), "License Install", JOptionPane.INFORMATION_MESSAGE);
				} else if (o1.getMessageType() == -1) {
					JOptionPane.showMessageDialog(null, o1.getMessage(), "License Install", JOptionPane.ERROR_MESSAGE);

				}
			}
		} catch (UnknownHostException e1) {
			JOptionPane.showMessageDialog(null,
				MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
				MainJFrame.localization.getProperty("Connection_Error_Title"),
				JOptionPane.ERROR_MESSAGE);
	 		MainJFrame.logger.error(e1);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(null,
				MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
				MainJFrame.localization.getProperty("Connection_Error_Title"),
				JOptionPane.ERROR_MESSAGE);
			MainJFrame.logger.error(e1);
			// Besides logging, this branch also prints the stack trace to standard error.
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			JOptionPane.showMessageDialog(null,
				MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
				MainJFrame.localization.getProperty("Connection_Error_Title"),
				JOptionPane.ERROR_MESSAGE);
			MainJFrame.logger.error(e1);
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
				MainJFrame.logger.error(e1);
			}
		}
	}
}
