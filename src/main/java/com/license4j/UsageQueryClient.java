/*
 * Opens a direct socket to a license server, sends one echo MessageObject and reads the version
 * number from the reply's parameter. The socket is closed on every path.
 */
package com.license4j;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * Asks a floating license server for its version.
 */
public final class UsageQueryClient {

	private UsageQueryClient() {
	}

	/**
	 * Sends message 96 (echo); the server answers with its version in the reply's parameter (e.g. "466").
	 */
	public static int queryServerUsage(InetAddress address, int port) throws IOException {
		// Proxy.NO_PROXY connects directly, even when a default proxy is configured for the JVM.
		Socket socket = new Socket(Proxy.NO_PROXY);
		try {
			// The connect and each read give up after 10 seconds with an IOException.
			socket.setSoTimeout(10000);
			socket.connect(new InetSocketAddress(address, port), 10000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream in = FloatingLicenseServer.responseStream(socket.getInputStream());
			out.writeObject(new MessageObject(96, 0L));
			out.flush();
			Object reply = in.readObject();
			if (!(reply instanceof MessageObject))
				throw new IOException("Unexpected license server response");
			// A missing or non-numeric parameter throws NumberFormatException here, not
			// IOException.
			return Integer.parseInt(((MessageObject) reply).getParameter());
		} catch (ClassNotFoundException ex) {
			throw new IOException(ex);
		} finally {
			socket.close();
		}
	}
}
