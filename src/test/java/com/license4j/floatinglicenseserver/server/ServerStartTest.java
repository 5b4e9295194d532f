package com.license4j.floatinglicenseserver.server;

import static org.junit.Assert.assertTrue;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.io.File;

import org.junit.Test;

public class ServerStartTest {

	/** The daemon, started through its own init/start, makes its folders and answers 90 with its LicenseList. */
	@Test
	public void startedServerAnswersLicenseList() throws Exception {
		ServerFixture.start();
		// The paths are relative, so they resolve against the JVM's working directory.
		assertTrue(new File("config/serverconfig.ini").isFile());
		assertTrue(new File("logs").isDirectory() && new File("licenses").isDirectory());
		assertTrue(ServerFixture.send(new MessageObject(90, 0L)) instanceof LicenseList);
	}
}
