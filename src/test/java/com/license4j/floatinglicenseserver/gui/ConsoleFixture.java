package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.ServerFixture;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * One console per test JVM, opened by MainJFrame.main with a fresh user folder whose guiconfig.ini
 * names the fixture's server and ConnectStartup=yes, so it connects at start-up.
 */
public final class ConsoleFixture {
	public static File userHome;
	private static MainJFrame frame;

	private ConsoleFixture() {
	}

	public static synchronized MainJFrame open() throws Exception {
		if (frame == null) {
			ServerFixture.start();
			userHome = Files.createTempDirectory("console").toFile();
			// user.home must be set before MainJFrame.main so the console reads the guiconfig.ini
			// written here.
			System.setProperty("user.home", userHome.getPath());
			FileUtils.writeStringToFile(new File(userHome, ".Floating License Server/config/guiconfig.ini"),
					"ServerAddress=" + ServerFixture.HOST + "\nPort=" + ServerFixture.port + "\nConnectStartup=yes\n", "UTF-8");
			MainJFrame.main(new String[0]);
			// Polls up to 200 times at 100 ms, about 20 s. It returns whatever frame it found by
			// then, which may still be null.
			for (int i = 0; i < 200 && (frame == null || MainJFrame.serverPort != ServerFixture.port); i++) {
				Thread.sleep(100);
				for (Frame f : Frame.getFrames()) {
					if (f instanceof MainJFrame && f.isShowing()) {
						frame = (MainJFrame) f;
					}
				}
			}
		}
		return frame;
	}
}
