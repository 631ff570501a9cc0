package com.solbelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbelor.GameHarness;
import com.solbelor.server.GameServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameHarness.startServer(folder.newFolder("served"));
		Files.write(new File(folder.getRoot(), "served/game.apk").toPath(), "new!".getBytes());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void fileOfTheSameLengthIsKeptUnlessForced() throws Exception {
		File saved = new File(folder.getRoot(), "down/deeper/game.apk");
		FileDownloader.downloadFile(server.fileUrl("game.apk"), saved.getPath(), false);
		assertEquals("new!", read(saved));

		Files.write(saved.toPath(), "old!".getBytes());
		FileDownloader.downloadFile(server.fileUrl("game.apk"), saved.getPath(), false);
		assertEquals("old!", read(saved));
		FileDownloader.downloadFile(server.fileUrl("game.apk"), saved.getPath(), true);
		assertEquals("new!", read(saved));

		Files.write(saved.toPath(), "older".getBytes());
		FileDownloader.downloadFile(server.fileUrl("game.apk"), saved.getPath(), false);
		assertEquals("new!", read(saved));

		try {
			FileDownloader.downloadFile(server.fileUrl("none.apk"), saved.getPath(), true);
			fail();
		} catch (IOException expected) {
		}
	}
}
