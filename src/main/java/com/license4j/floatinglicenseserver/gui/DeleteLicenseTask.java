/*
 * Asks the server held in MainJFrame's static address and port to delete the license selected in
 * the license table, with one request and one reply over a new socket. A type 1 reply clears the
 * static selection, resets the install, delete and display menu items, refreshes both table models
 * and, if the client table card is in front, moves the card layout on and hides that table's
 * header. A type -1 reply shows the server's message as an error. Connection, I/O and
 * deserialization failures show a localized error and go to the frame's static logger, and the
 * finally block closes the streams and socket.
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
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

final class DeleteLicenseTask implements Runnable {
	private MainJFrame frame;
	
	DeleteLicenseTask(MainJFrame frame) {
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

			// Host and port are the values ConnectLicenseServerTask stores after a successful list
			// fetch.
			socket = new Socket();
			socket.connect(host);


			// create output stream
			out = new ObjectOutputStream(socket.getOutputStream());

			// create input stream
			in = new ObjectInputStream(socket.getInputStream());

			// The selected view row is mapped to a model row so that a sorted or filtered table
			// still yields the license the user picked.
			FloatingLicense fl = ((LicenseListTableModel) frame.licenseListjTable.getModel()).getLicense(frame.licenseListjTable.convertRowIndexToModel((frame.licenseListjTable.getSelectedRow())));

			// 92 deletes the license with the given ID
			MessageObject mo = new MessageObject(92, null, 0L);

			// The request carries the selected license's ID, set on the message after it is built.
			mo.setLicenseID(fl.getLicenseID());

			out.reset();
			out.writeObject(mo);
			out.flush();
			Object o = null;
			o = in.readObject();

			if (o instanceof MessageObject) {
				MessageObject o1 = (MessageObject) o;
				// Type 1 means the delete succeeded; the selection is cleared and the menu items
				// reset because the deleted license can no longer be chosen.
				if (o1.getMessageType() == 1) { 
					MainJFrame.selectedLicense = null;
					frame.installlicensejMenuItem.setEnabled(true);
					frame.deletejMenuItem.setEnabled(false);
					frame.displaylicensejMenuItem.setEnabled(false);
					((LicenseListTableModel) frame.licenseListjTable.getModel()).fireTableDataChanged();
					((ClientListTableModel) frame.clientListjTable.getModel()).fireTableDataChanged();
					// When the client table card is in front, cl.next advances jPanel1 to its next
					// card, secondTableShowing is flipped to match and the client table header is
					// hidden.
					if(frame.secondTableShowing){
						CardLayout cl = (CardLayout)(frame.jPanel1.getLayout());
						cl.next(frame.jPanel1);
						frame.secondTableShowing=!frame.secondTableShowing;
						frame.clientListjTable.getTableHeader().setVisible(false);
					}
					// The server's own message text is shown as the confirmation.
					JOptionPane.showMessageDialog(null, o1.getMessage(), "License Delete", JOptionPane.INFORMATION_MESSAGE);
				} else if (o1.getMessageType() == -1) { 
					JOptionPane.showMessageDialog(null, o1.getMessage(), "License Delete", JOptionPane.ERROR_MESSAGE);
					
				}
			}
		} catch (UnknownHostException e1) {
			JOptionPane.showMessageDialog(null,
			MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
			MainJFrame.localization.getProperty("Connection_Error_Title")+"\n",
					JOptionPane.ERROR_MESSAGE);
			MainJFrame.logger.error(e1);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(null,
					MainJFrame.localization.getProperty("Connection_Error_Text") +"\n" +e1.getLocalizedMessage(),
					MainJFrame.localization.getProperty("Connection_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			MainJFrame.logger.error(e1);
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
