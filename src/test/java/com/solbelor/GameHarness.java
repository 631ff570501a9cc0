package com.solbelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.config.GameBoxTransportConfig;
import com.solbelor.rpc.gamebox.GameBoxTransport;
import com.solbelor.server.GameServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the stand-in server, what Unity heard, and waiting for the game's threads. */
public final class GameHarness {
	private GameHarness() {
	}

	/** Starts the stand-in server on a folder and points both transports at it. */
	public static GameServer startServer(File folder) throws IOException {
		GameServer server = new GameServer(folder);
		System.setProperty(GameBoxTransportConfig.BASE_URL_PROPERTY, server.baseUrl());
		GameBoxTransport.INSTANCE.setConfig(new GameBoxTransportConfig());
		AdsTransport.INSTANCE.setConfig(new GameBoxTransportConfig());
		return server;
	}

	/** The stand-in server on a temporary folder, for one test. */
	public static class ServerRule extends TemporaryFolder {
		public GameServer server;

		@Override
		protected void before() throws Throwable {
			super.before();
			server = startServer(getRoot());
		}

		@Override
		protected void after() {
			server.stop();
			super.after();
		}
	}

	/** Each message Unity heard, as "object.method(message)". */
	public static List<String> unityMessages() {
		return logs(UnityPlayer.TAG);
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper until the condition holds, for up to five seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
