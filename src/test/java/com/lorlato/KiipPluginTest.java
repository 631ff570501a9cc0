/*
 * Checks that KiipPlugin reaches the Kiip SDK and Unity only after init, and that user details set
 * on the plugin reach the Kiip instance.
 */
package com.lorlato;

import static com.solbelor.GameHarness.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solbelor.GameHarness;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import me.kiip.sdk.Kiip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KiipPluginTest {
	@Test
	public void callbacksReachUnityOnlyAfterInitAndWhileNoActivityIsAssigned() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;

		// A plugin constructed directly, without init, must log nothing under the Kiip tag
		// whatever it is asked.
		KiipPlugin notInitialised = new KiipPlugin();
		notInitialised.startSession();
		notInitialised.saveMoment("dropped", 1);
		notInitialised.setEmail("dropped@example.com");
		assertEquals(Collections.emptyList(), GameHarness.logs(Kiip.TAG));

		KiipPlugin plugin = KiipPlugin.instance();
		plugin.init("key", "secret");
		plugin.saveMoment("level_up", 0);
		plugin.saveMoment("boss", 2.5);
		plugin.onContent(Kiip.getInstance(), "t", 5, "coins", "sig");
		plugin.endSession();
		// A moment saved with value 0 is logged without a value part; 2.5 is logged with it.
		assertEquals(Arrays.asList("init key", "saveMoment level_up", "saveMoment boss value 2.5"), GameHarness.logs(Kiip.TAG));
		// Each saveMoment yields three Unity messages; with the session start and onContent that
		// makes eight, and endSession adds none.
		assertEquals(Arrays.asList("Kiip.sessionStarted()",
				"Kiip.onSaveMomentFinished()", "Kiip.onShowPoptart()", "Kiip.onShowNotification()",
				"Kiip.onSaveMomentFinished()", "Kiip.onShowPoptart()", "Kiip.onShowNotification()",
				"Kiip.onContent(t,5,coins,sig)"), unityMessages());

		plugin.setGender("female");
		plugin.setEmail("ann@example.com");
		// The birthday is given in seconds: 86400 becomes a Kiip date of 86,400,000 ms.
		plugin.setBirthday(86400);
		Kiip kiip = Kiip.getInstance();
		assertEquals(Arrays.asList("female", "ann@example.com", 86400000L),
				Arrays.asList(kiip.getGender(), kiip.getEmail(), kiip.getBirthday().getTime()));

		// With an activity assigned, onVideoWillPlay must log its message but send nothing to
		// Unity, leaving eight; the finally clears the shared field for later tests.
		plugin._activity = activity;
		try {
			plugin.onVideoWillPlay();
			assertTrue(GameHarness.logs("KiipPlugin").contains("UnitySendMessage: onVideoShow, "));
			assertEquals(8, unityMessages().size());
		} finally {
			plugin._activity = null;
		}
	}
}
