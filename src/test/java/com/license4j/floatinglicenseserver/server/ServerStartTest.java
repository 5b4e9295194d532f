package com.license4j.floatinglicenseserver.server;

import static org.junit.Assert.assertTrue;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ServerStartTest {

	/** The daemon, started through its own init/start in the test's working folder, answers 90 with its LicenseList. */
	@Test
	public void startedServerAnswersLicenseList() throws Exception {
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		FileUtils.deleteQuietly(new File("licenses"));
		FileUtils.writeStringToFile(new File("config/serverconfig.ini"),
				"ListenOn=" + loopback + "\nPort=" + port + "\nEnable-Usage-Statistics=no\n", "UTF-8");

		final FloatingLicenseServerDaemon daemon = new FloatingLicenseServerDaemon();
		daemon.init(null);
		Thread starter = new Thread(() -> {
			try {
				daemon.start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			assertTrue(new File("logs").isDirectory());
			Object reply;
			try (Socket socket = new Socket(loopback, port)) {
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				out.writeObject(new MessageObject(90, 0L));
				out.flush();
				reply = in.readObject();
			}
			assertTrue(reply instanceof LicenseList);
		} finally {
			daemon.stop();
			daemon.destroy();
		}
	}
}
