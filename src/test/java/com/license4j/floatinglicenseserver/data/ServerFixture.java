package com.license4j.floatinglicenseserver.data;

import com.license4j.LicenseRecord;
import com.license4j.MessageObject;
import com.license4j.crypto.PbeCipher;
import com.license4j.floatinglicenseserver.server.FloatingLicenseServerDaemon;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.io.FileUtils;

/**
 * One server per test JVM, started through the daemon's own init/start in the test working folder
 * (target/test-run), on a free loopback port, with usage statistics on. Licences are placed in its
 * LicenseList behind the licence check, through the code that runs once the check has passed.
 */
public final class ServerFixture {
	public static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	public static int port;
	public static FloatingLicenseServerDaemon daemon;
	public static LicenseList licenses;

	private ServerFixture() {
	}

	/** Starts the server unless it runs; extra config lines (key=value) are written on a fresh start. */
	public static synchronized LicenseList start(String... extraConfig) throws Exception {
		if (daemon == null) {
			// Binding port 0 and closing picks a free port. Another process could still take it
			// before the server binds.
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			// Licences left by an earlier run would otherwise be loaded at start.
			FileUtils.deleteQuietly(new File("licenses"));
			StringBuilder config = new StringBuilder("ListenOn=" + HOST + "\nPort=" + port + "\nEnable-Usage-Statistics=yes\n");
			// Extra lines only apply on a fresh start and are ignored while the server already
			// runs.
			for (String line : extraConfig) {
				config.append(line).append('\n');
			}
			FileUtils.writeStringToFile(new File("config/serverconfig.ini"), config.toString(), "UTF-8");
			daemon = new FloatingLicenseServerDaemon();
			daemon.init(null);
			daemon.start();
			// licenseList is private in the daemon, so it is read by reflection.
			Field field = FloatingLicenseServerDaemon.class.getDeclaredField("licenseList");
			field.setAccessible(true);
			licenses = (LicenseList) field.get(daemon);
		}
		return licenses;
	}

	public static synchronized void stop() throws Exception {
		if (daemon != null) {
			daemon.stop();
			daemon.destroy();
			daemon = null;
		}
	}

	/** Sends one message as clients and consoles do (one socket a request) and returns the reply object. */
	public static Object send(MessageObject message) throws Exception {
		try (Socket socket = new Socket(HOST, port)) {
			// The output stream is created first because the ObjectInputStream constructor blocks
			// until it reads the other side's header. If both ends opened input first they would
			// wait on each other.
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			out.writeObject(message);
			// Flushing sends the header and the message before this side blocks on the reply.
			out.flush();
			return in.readObject();
		}
	}

	/** A client request (10 acquire, 20 confirm, 21 validate, 30 release) for product with "edition|version". */
	public static MessageObject request(int type, String product, String filter, String user, String host, long clientID) {
		MessageObject message = new MessageObject(type, product, clientID);
		message.setParameter(filter);
		message.setUsername(user);
		message.setHostname(host);
		return message;
	}

	/** A licence text as LicenseRecord writes it, without a signature. */
	public static String licenseText(long id, String product, String edition, String version, int seats) throws Exception {
		// The generation date is one day before now. The header carries the product only, not the
		// edition and version.
		return "# " + product + " License (id: " + id + ")\n" + PbeCipher.encrypt("id=" + id + "\nlpn=" + product + "\nlvpid=" + product
				+ "\nlvpe=" + edition + "\nlvpv=" + version + "\nflcp=" + seats + "\nlgdt=" + (System.currentTimeMillis() - 86400000L) + "\n");
	}

	/** Places a licence in the running server's list behind the check; returns it. */
	public static FloatingLicense place(long id, String product, String edition, String version, int seats) throws Exception {
		String text = licenseText(id, product, edition, version, seats);
		// installLicense is the step that runs once the check has passed; start() makes sure the
		// server exists first.
		start().installLicense(new LicenseRecord(text, null), text);
		return licenses.getLicenseByLicenseId(id);
	}
}
