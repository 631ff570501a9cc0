package com.solbelor.unityandroid.net;

import static com.solbelor.GameHarness.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.solbelor.GameHarness;
import com.solbelor.unityandroid.UnityAndroidActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	@Test
	public void iconIsDownloadedOnceThenReadFromTheDiskCache() throws Exception {
		File icon = new File(served.getRoot(), "icon.png");
		// Writes a 4x4 PNG into the rule's folder, which the server serves at fileUrl("icon.png").
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", icon);

		assertNotNull(NetUtils.getIcon(served.server.fileUrl("icon.png")));
		// The first download is also stored on external storage under .gameAd/icon, keeping the
		// file name icon.png.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".gameAd/icon/icon.png").exists());
		// Once the served file is deleted, a non-null icon can only come from that disk copy.
		icon.delete();
		assertNotNull(NetUtils.getIcon(served.server.fileUrl("icon.png")));

		// A 404 answer and an empty URL both give null instead of throwing.
		assertNull(NetUtils.getIcon(served.server.fileUrl("missing.png")));
		assertNull(NetUtils.getIcon(""));
	}

	@Test
	public void clicksReachTheServerWithTheirAdType() throws Exception {
		Robolectric.buildActivity(UnityAndroidActivity.class).setup();
		await(() -> served.server.received("submitinstall").size() == 1);
		NetUtils.submitClickFeature("a.feature");
		await(() -> served.server.received("submitclick").size() == 1);
		NetUtils.submitClickBanner("a.banner");
		await(() -> served.server.received("submitclick").size() == 2);
		NetUtils.submitClickMore("a.more");
		await(() -> served.server.received("submitclick").size() == 3);

		List<String> clicks = new ArrayList<String>();
		for (JSONObject click : served.server.received("submitclick")) {
			clicks.add(click.getString("clickedPackage") + " " + click.getInt("type"));
		}
		// The type number follows the call that sent it: 0 for feature, 1 for banner, 2 for more,
		// listed in the order sent.
		assertEquals(Arrays.asList("a.feature 0", "a.banner 1", "a.more 2"), clicks);
	}

	@Test
	public void gameStartWithoutAGameActivitySendsNothingAndDoesNotCrash() throws Exception {
		UnityAndroidActivity.currentActivity = null;
		final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		ThreadGroup group = new ThreadGroup("game") {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				crashes.add(e);
			}
		};
		// SubmitGameStart runs in a thread group that records uncaught exceptions, so a crash in
		// it, or in any thread it starts, lands in crashes.
		Thread caller = new Thread(group, NetUtils::SubmitGameStart);
		caller.start();
		caller.join();
		// Threads started from caller inherit its group, so this waits for them too before the
		// checks run.
		await(() -> group.activeCount() == 0);
		assertEquals(Collections.emptyList(), crashes);
		assertTrue(served.server.received("submitinstall").isEmpty());
	}
}
