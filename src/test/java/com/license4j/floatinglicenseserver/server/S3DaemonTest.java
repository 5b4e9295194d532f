/*
 * Checks the daemon's life cycle in two ways: as a separate JVM started in an empty temp folder,
 * and in-process through init, start, stop and destroy against the working directory's config,
 * licenses and logs. Both tests stop the shared fixture server first. Both end with
 * restartFixture, which rebinds the same port and refreshes the ServerFixture fields so later
 * tests keep working. Private daemon state is read by reflection through field.
 */
package com.license4j.floatinglicenseserver.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class S3DaemonTest {

	/**
	 * Launches the daemon's main with "start" in a child JVM, using this JVM's java binary and
	 * class path. The given folder is the working directory, and stdout and stderr are merged into
	 * out.txt there.
	 */
	static Process startDaemon(File folder) throws IOException {
		return new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), FloatingLicenseServerDaemon.class.getName(), "start").directory(folder)
				.redirectErrorStream(true).redirectOutput(new File(folder, "out.txt")).start();
	}

	/**
	 * A missing file reads as empty, so polling can begin before the daemon creates its log.
	 */
	static String read(File file) throws IOException {
		return file.exists() ? FileUtils.readFileToString(file, "UTF-8") : "";
	}

	/** S1: "start" in an empty folder makes its folders and config, listens and logs; a second instance is refused. */
	@Test
	public void startInEmptyFolderAndSecondInstanceRefused() throws Exception {
		ServerFixture.start();
		int fixturePort = ServerFixture.port;
		ServerFixture.stop();
		File first = Files.createTempDirectory(new File(".").toPath(), "s3first").toFile();
		File second = Files.createTempDirectory(new File(".").toPath(), "s3second").toFile();
		Process server = startDaemon(first);
		try {
			File accessLog = new File(first, "logs/access.log");
			// Polls up to 600 times, 100 ms apart, for about 60 seconds in all. It fails at once
			// if the child JVM exits before logging its start.
			for (int i = 0; i < 600 && !read(accessLog).contains("Floating License Server started."); i++) {
				assertTrue(server.isAlive());
				Thread.sleep(100);
			}
			assertTrue(new File(first, "licenses").isDirectory() && new File(first, "logs").isDirectory());
			Properties config = new Properties();
			try (FileReader reader = new FileReader(new File(first, "config/serverconfig.ini"))) {
				config.load(reader);
			}
			assertEquals("All", config.getProperty("ListenOn"));
			// Connecting to the configured port proves the child is listening; the socket is
			// closed straight away.
			new Socket(ServerFixture.HOST, Integer.parseInt(config.getProperty("Port"))).close();

			// A second daemon in its own empty folder must end by itself within 60 seconds with a
			// non-zero exit code. destroyForcibly only makes sure no stray process stays behind if
			// it did not end.
			Process refused = startDaemon(second);
			boolean ended = refused.waitFor(60, TimeUnit.SECONDS);
			refused.destroyForcibly().waitFor();
			assertTrue(ended);
			assertNotEquals(0, refused.exitValue());
		} finally {
			server.destroy();
			server.waitFor();
			FileUtils.deleteQuietly(first);
			FileUtils.deleteQuietly(second);
			restartFixture(fixturePort);
		}
	}

	/** S1: init stops when its port is taken; at start the saved licences go through the check (an unsigned one is refused
	 * and logged); statistics can be turned off; stop closes the port and logs it. */
	@Test
	public void restartChecksSavedLicensesAndStopClosesPort() throws Exception {
		ServerFixture.start();
		int port = ServerFixture.port;
		ServerFixture.stop();
		assertClosed(port);
		// The config binds to the fixture's host and port and turns statistics off, which the
		// later usageRecordTimer check depends on.
		FileUtils.writeStringToFile(new File("config/serverconfig.ini"), "ListenOn=" + ServerFixture.HOST + "\nPort=" + port
				+ "\nEnable-Usage-Statistics=no\n", "UTF-8");
		FloatingLicenseServerDaemon refused = new FloatingLicenseServerDaemon();
		// Holding the port with a ServerSocket must make init throw BindException; reaching fail
		// means init carried on without the port.
		try (ServerSocket taken = new ServerSocket(port, 1, InetAddress.getByName(ServerFixture.HOST))) {
			refused.init(null);
			fail("init went on without its port");
		} catch (BindException expected) {
		} finally {
			refused.destroy();
		}
		// The fixture's licence text is saved as a file so the daemon loads it at start. The
		// captured warning then shows it was refused, and the list stays empty.
		FileUtils.writeStringToFile(new File("licenses/3004101.l4j"), ServerFixture.licenseText(3004101L, "S3P41", "Pro", "1", 5), "UTF-8");
		final List<String> warnings = new ArrayList<String>();
		Logger logger = Logger.getLogger(LicenseList.class.getName());
		// Collects every message logged on LicenseList's logger, so the refusal text can be
		// matched exactly.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				warnings.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		logger.addHandler(handler);
		FloatingLicenseServerDaemon daemon = new FloatingLicenseServerDaemon();
		try {
			daemon.init(null);
			daemon.start();
			assertEquals(0, ((LicenseList) field(daemon, "licenseList")).size());
			assertTrue(warnings.toString(), warnings.contains("License file 3004101.l4j not loaded: -11"));
			// With Enable-Usage-Statistics=no, no usage timer is created.
			assertNull(field(daemon, "usageRecordTimer"));
			new Socket(ServerFixture.HOST, port).close();
			daemon.stop();
			// After stop, the port must close and the access log must record the stop.
			assertClosed(port);
			assertTrue(read(new File("logs/access.log")).contains("Floating License Server stopped."));
		} finally {
			logger.removeHandler(handler);
			daemon.destroy();
			FileUtils.deleteQuietly(new File("licenses/3004101.l4j"));
			restartFixture(port);
		}
	}

	/** Starts the fixture's server again as the fixture does, on its former port, so a console open in this JVM stays connected. */
	static void restartFixture(int port) throws Exception {
		// The port must be free before the new daemon binds it.
		assertClosed(port);
		// Statistics go back on, so the restarted daemon matches the config the fixture normally
		// runs with.
		FileUtils.writeStringToFile(new File("config/serverconfig.ini"), "ListenOn=" + ServerFixture.HOST + "\nPort=" + port
				+ "\nEnable-Usage-Statistics=yes\n", "UTF-8");
		ServerFixture.daemon = new FloatingLicenseServerDaemon();
		ServerFixture.daemon.init(null);
		ServerFixture.daemon.start();
		// The daemon's private licence list becomes the fixture's shared list, so tests that place
		// licences reach the running server.
		ServerFixture.licenses = (LicenseList) field(ServerFixture.daemon, "licenseList");
		ServerFixture.port = port;
	}

	static void assertClosed(int port) throws Exception {
		try {
			// Up to 50 tries, 100 ms apart, give the listener about 5 seconds to go; if every
			// connect succeeds, the port is still open.
			for (int i = 0; i < 50; i++) { // a stopped server's listener goes when its accept thread wakes
				new Socket(ServerFixture.HOST, port).close();
				Thread.sleep(100);
			}
			fail("port still open");
		} catch (SocketException expected) { // refused, or reset while the listener closes
		}
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses.
	 */
	static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
