package com.solbelor.unityandroid;

import static com.solbelor.GameHarness.await;

import com.solbelor.GameHarness;
import com.solbelor.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Android's part under Robolectric. It starts the stand-in game server, launches
 * UnityAndroidActivity as the launcher would, and prints the log of the start and what Unity heard.
 * Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GameServer server = served.server;
		System.out.println("game server at " + server.baseUrl());

		UnityAndroidActivity activity = Robolectric.buildActivity(UnityAndroidActivity.class).setup().get();
		await(() -> !server.received("submitinstall").isEmpty());

		System.out.println(activity.getClass().getSimpleName() + " resumed: "
				+ activity.getWindow().getDecorView().isShown());
		System.out.println("server received install record: " + server.received("submitinstall"));
		System.out.println("Unity heard: " + GameHarness.unityMessages());
	}
}
