package com.solbelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbelor.GameHarness;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	@Before
	public void serveTheFile() throws Exception {
		Files.write(new File(served.getRoot(), "game.apk").toPath(), "new!".getBytes());
	}

	private String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void fileOfTheSameLengthIsKeptUnlessForced() throws Exception {
		// The folders down/deeper do not exist yet, so the first download has to create them.
		File saved = new File(served.getRoot(), "down/deeper/game.apk");
		FileDownloader.downloadFile(served.server.fileUrl("game.apk"), saved.getPath(), false);
		assertEquals("new!", read(saved));

		Files.write(saved.toPath(), "old!".getBytes());
		// "old!" is 4 bytes, the same length as the served "new!", so the unforced call leaves it
		// alone.
		FileDownloader.downloadFile(served.server.fileUrl("game.apk"), saved.getPath(), false);
		assertEquals("old!", read(saved));
		FileDownloader.downloadFile(served.server.fileUrl("game.apk"), saved.getPath(), true);
		assertEquals("new!", read(saved));

		// "older" is 5 bytes, so even the unforced call replaces it.
		Files.write(saved.toPath(), "older".getBytes());
		FileDownloader.downloadFile(served.server.fileUrl("game.apk"), saved.getPath(), false);
		assertEquals("new!", read(saved));

		try {
			// The server answers 404 for an unknown file, which surfaces as IOException even when
			// forced.
			FileDownloader.downloadFile(served.server.fileUrl("none.apk"), saved.getPath(), true);
			fail();
		} catch (IOException expected) {
		}
	}
}
