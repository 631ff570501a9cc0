/*
 * Drives ImageReceiver against the local test server. A served image is downloaded, handed back as
 * a displayer, shown once the displayer runs, and written to the cache folder. A second request
 * for the same URL is answered at once, with no download. A file missing on the server leads to
 * the default drawable.
 */
package com.solbelor.imagelazyload;

import static com.solbelor.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solbelor.GameHarness;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageReceiverTest {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	/**
	 * The callback only collects displayers; the test runs each one itself on its own thread.
	 */
	private final List<ImageDisplayer> received = new ArrayList<ImageDisplayer>();
	private final ImageReceivedCallback callback = new ImageReceivedCallback() {
		public void onImageReceived(ImageDisplayer displayer) {
			received.add(displayer);
		}

		public void onDownloading(ImageView view) {
		}
	};

	/**
	 * ImageReceiver's map is static, so it is cleared after each test to keep images from carrying
	 * over.
	 */
	@After
	public void clearImages() {
		ImageReceiver.clearMap();
	}

	@Test
	public void servedImageIsShownAndCachedAndAFailedOneShowsTheDefault() throws Exception {
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(served.getRoot(), "ad.png"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		ProgressBar progress = new ProgressBar(activity);
		Drawable defaultImage = new ColorDrawable(0xFF00FF00);
		File cache = served.newFolder("cache");

		// The cache directory is given with a trailing slash, and ad.png is expected inside it
		// after the download.
		new ImageReceiver(served.server.fileUrl("ad.png"), callback, view, defaultImage, progress, cache.getPath() + "/");
		await(() -> received.size() == 1);
		received.get(0).run();
		// Running the displayer hides the progress bar and sets a decoded drawable, not the
		// default one.
		assertEquals(View.GONE, progress.getVisibility());
		assertNotNull(view.getDrawable());
		assertNotSame(defaultImage, view.getDrawable());
		assertTrue(new File(cache, "ad.png").exists());

		// No await: a second receiver for an already fetched URL must call back before its
		// constructor returns, even with no cache path.
		new ImageReceiver(served.server.fileUrl("ad.png"), callback, view, defaultImage, progress, null);
		assertEquals(2, received.size());

		// gone.png is not on the server, so the download fails and the displayer must show the
		// very default drawable passed in.
		new ImageReceiver(served.server.fileUrl("gone.png"), callback, view, defaultImage, progress, null);
		await(() -> received.size() == 3);
		received.get(2).run();
		assertSame(defaultImage, view.getDrawable());
	}
}
