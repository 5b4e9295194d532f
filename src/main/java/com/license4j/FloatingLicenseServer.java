/*
 * Asks a floating license server for its license list over a direct TCP socket using Java object
 * serialization. query connects with the given timeout, bypassing any proxy, writes one request
 * message and reads back one object. It returns that object when it is a LicenseList, and null
 * when the server answers with a MessageObject or anything else. The reply is read through
 * responseStream, which refuses to resolve any class other than primitives, a fixed set of JDK
 * value types and com.license4j classes, so other classes fail with InvalidClassException.
 */
package com.license4j;

import com.license4j.floatinglicenseserver.data.LicenseList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FloatingLicenseServer {

	private static final String libraryVersion = "4.3.4";

	private static final Set<String> responseClasses = new HashSet<String>(Arrays.asList(
			"java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
			"java.lang.Short", "java.lang.Byte", "java.lang.Boolean", "java.lang.Character",
			"java.lang.Double", "java.lang.Float", "java.lang.Enum",
			"java.util.ArrayList", "java.util.Date"));

	/**
	 * Strips array dimensions first, so "[[I" becomes "I" and a one-letter remainder is accepted
	 * as a primitive type code.
	 */
	private static boolean isResponseClass(String name) {
		String n = name;
		while (n.startsWith("["))
			n = n.substring(1);
		if (n.length() == 1)
			return true;
		// Object arrays arrive as "Ljava.lang.String;"-style descriptors; unwrapping gives
		// "java.lang.String" for the lookup.
		if (n.startsWith("L") && n.endsWith(";"))
			n = n.substring(1, n.length() - 1);
		// Every class under the com.license4j. prefix passes, which covers LicenseList and
		// MessageObject.
		return n.startsWith("com.license4j.") || responseClasses.contains(n);
	}
	
	// reads only the classes a license server answers with
	static ObjectInputStream responseStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// The check runs before super.resolveClass, so a rejected class is never loaded or
				// instantiated.
				if (!isResponseClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in license server response");
				return super.resolveClass(desc);
			}
		};
	}

	public static LicenseList query(String server, int port, int timeout) throws SocketException, UnknownHostException, IOException {
		LicenseList licenseList = null;
		ObjectInputStream objin = null;
		ObjectOutputStream objout = null;
		Socket socket = null;
		SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName(server), port);
		socket = new Socket(Proxy.NO_PROXY);
		// The same timeout bounds both the connect and each read; a slow reply ends in a
		// SocketTimeoutException.
		socket.setSoTimeout(timeout);
		socket.connect(sockaddr, timeout);
		// The output stream is created first because the ObjectInputStream constructor blocks
		// until the server's stream header arrives.
		objout = new ObjectOutputStream(socket.getOutputStream());
		objin = responseStream(socket.getInputStream());

		// 95 asks the server for its license list
		MessageObject msg = new MessageObject(95, null, 0L);
		objout.reset();
		objout.writeObject(msg);
		objout.flush();
		try {
			Object obj = objin.readObject();
			if (obj instanceof LicenseList) {
				licenseList = (LicenseList) obj;
			}
			else if (obj instanceof MessageObject) {
				msg = (MessageObject) obj;
				// A reply of type -1 only gets logged, and licenseList stays null.
				if (msg.getMessageType() == -1) {
					Logger.getLogger(FloatingLicenseServer.class.getName()).log(Level.SEVERE, "Connection Error");
				}
			}
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(FloatingLicenseServer.class.getName()).log(Level.SEVERE, "ClassNotFoundException", ex);
		}
		if (objout != null)
			objout.close();
		if (objin != null)
			objin.close();
		socket.close();
		return licenseList;
	}
	
	public static String getLibraryVersion() {
		return libraryVersion;
	}
}
