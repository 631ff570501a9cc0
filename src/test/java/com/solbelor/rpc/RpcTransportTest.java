/*
 * Drives the shared GameBox transport and its HTTP channel against a local game server that the
 * ServerRule starts for each test, and checks both what the server received and what came back.
 * The score tests show that ranks and pages are worked out per game from the submitted scores. The
 * list, ad, click, event and record calls are checked field by field at the server. The last tests
 * use RpcHttpChannel directly. They show that an HTTP error surfaces as an IOException, which the
 * transport wraps in an RpcException. They also show that a reply holding an unexpected serialized
 * class is refused with InvalidClassException, and that the channel keeps working after a failed
 * call.
 */
package com.solbelor.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbelor.GameHarness;
import com.solbelor.rpc.config.GameBoxTransportConfig;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.GameBoxTransport;
import com.solbelor.rpc.gamebox.model.Game;
import com.solbelor.rpc.gamebox.model.GameAd;
import com.solbelor.rpc.gamebox.model.GameBoxScore;
import com.solbelor.rpc.http.RpcHttpChannel;
import com.solbelor.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RpcTransportTest {
	@Rule
	public GameHarness.ServerRule served = new GameHarness.ServerRule();

	private GameServer server;
	/**
	 * A single shared instance, so its configuration is whatever was last installed with
	 * setConfig.
	 */
	private final GameBoxTransport transport = GameBoxTransport.INSTANCE;

	@Test
	public void rankAndTopScoresComeFromTheSubmittedScores() throws Exception {
		transport.createUser("ann", "Ann");
		// Four players score for the same game; sorted high to low the scores are 500, 300, 200,
		// 100.
		int[] scores = { 300, 100, 500, 200 };
		for (int i = 0; i < scores.length; i++) {
			transport.submitGameScores("player" + i, "zombie", scores[i], "en_US", "imei");
		}
		// A higher score for a different game must not change any rank or page for "zombie".
		transport.submitGameScores("other", "another.game", 900, "en_US", "imei");

		assertEquals("Ann", served.server.received("creategameuser").get(0).getString("labelName"));
		// Rank is one plus the number of higher scores: 600 beats all four and gives 1, 250 is
		// below 500 and 300 and gives 3, and 50 is below all four and gives 5.
		assertEquals(1, transport.getRankByScore("zombie", 600));
		assertEquals(3, transport.getRankByScore("zombie", 250));
		assertEquals(5, transport.getRankByScore("zombie", 50));

		List<Integer> page = new ArrayList<Integer>();
		// Count 2 starting at offset 1 skips 500 and gives 300, 200. Offset 3 leaves only 100, and
		// offset 9 is past the end and gives an empty list.
		for (GameBoxScore score : transport.getTopScoresOfGame("zombie", 2, 1)) {
			page.add(score.score);
		}
		assertEquals(Arrays.asList(300, 200), page);
		assertEquals(1, transport.getTopScoresOfGame("zombie", 5, 3).size());
		assertTrue(transport.getTopScoresOfGame("zombie", 5, 9).isEmpty());
	}

	@Test
	public void gameListAdsClicksEventsAndRecordsReachTheServer() throws Exception {
		// The game is stored with clickCnt 2, so the click below must show up as 3 in the list.
		served.server.addGame(new JSONObject().put("labelName", "Zombie").put("packageName", "zombie").put("iconLink", "i")
				.put("downloadURI", "d").put("desc", "x").put("isHot", true).put("isOwn", false)
				.put("downloadCnt", 7).put("clickCnt", 2));
		served.server.addAd("zombie", new JSONObject().put("version", 3).put("numberofimages", 1).put("fps", 10)
				.put("marketlink", "m").put("realMLink", "r").put("httpLink", "h").put("paymentPackage", "p")
				.put("imagelinks", new JSONArray().put(new JSONObject().put("imagelink", "a.png"))));

		transport.increaseGameClickCnt("zombie");
		Game game = transport.getGameList().get(0);
		assertEquals(Arrays.asList("Zombie", true, 7, 3), Arrays.asList(game.labelName, game.isHot, game.downloadCnt, game.clickCnt));

		// Ads are looked up by package; for an unknown package an ad with version 0 comes back
		// rather than an error.
		GameAd ad = transport.getGameAds(true, "US", "google", 1, "zombie");
		assertEquals(Arrays.asList(3, "p", Arrays.asList("a.png")), Arrays.asList(ad.version, ad.paymentPackage, ad.imagelinks));
		assertEquals(0, transport.getGameAds(true, "US", "google", 1, "unknown").version);

		// The event and the analytic record are checked at the server under the service names
		// eventlog and submitAnalyticRecords.
		transport.increaseEventClickCount("more_games");
		transport.submitAnalyticRecords("zombie", "imei", "GMT", 60, 1000, "level=3");
		assertEquals("more_games", served.server.received("eventlog").get(0).getString("eventname"));
		assertEquals(60, served.server.received("submitAnalyticRecords").get(0).getLong("duration"));
	}

	@Test
	public void anHttpErrorGivesRpcException() throws Exception {
		// Every service path now sits under a missing prefix, so each call gets a 404. The
		// property is set before a new config is built and installed.
		System.setProperty(GameBoxTransportConfig.BASE_URL_PROPERTY, served.server.baseUrl() + "missing/");
		transport.setConfig(new GameBoxTransportConfig());
		try {
			transport.getGameList();
			fail();
		} catch (RpcException e) {
			// The transport wraps the channel's failure, and the HTTP status can be read from the
			// cause.
			assertTrue(e.getCause().getMessage().contains("404"));
		}
	}

	@Test
	public void channelSendsSerializedRequestsAndGetsUrls() throws Exception {
		// The channel is built straight from a config, without the transport.
		RpcHttpChannel channel = new RpcHttpChannel(new GameBoxTransportConfig());
		assertEquals(0, channel.invokeBlockingRPC(new RpcRequest("getgamelist")).getReturnCode());
		// The server sees version 1 in the body of a request built with only a service name.
		assertEquals(1, served.server.received("getgamelist").get(0).getInt("version"));

		// Files under the rule's root are served at fileUrl, and a GET returns the body as a
		// string.
		Files.write(new File(served.getRoot(), "news.txt").toPath(), "hello".getBytes());
		assertEquals("hello", channel.invokeBlockingGet(served.server.fileUrl("news.txt")));
		try {
			channel.invokeBlockingGet(served.server.fileUrl("none.txt"));
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("404"));
		}
	}

	@Test
	public void channelRefusesAFailedOrForeignAnswerAndStaysUsable() throws Exception {
		RpcHttpChannel channel = new RpcHttpChannel(new GameBoxTransportConfig());
		try {
			// An unknown service gets a 404, which surfaces as an IOException naming the status.
			channel.invokeBlockingRPC(new RpcRequest("nosuchservice"));
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("404"));
		}
		// The same channel instance still succeeds after the failed call.
		assertEquals(0, channel.invokeBlockingRPC(new RpcRequest("getgamelist")).getReturnCode());

		// A second server on loopback; port 0 lets the system pick a free port. It answers every
		// path with a Java-serialized Date.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			ObjectOutputStream objects = new ObjectOutputStream(answer);
			objects.writeObject(new Date());
			objects.flush();
			// The content length is set to the exact byte count before the body is written.
			exchange.sendResponseHeaders(200, answer.size());
			exchange.getResponseBody().write(answer.toByteArray());
			exchange.close();
		});
		other.start();
		try {
			// The port is read after start, since the system only assigns it when the server
			// binds.
			channel.setBaseURL("http://127.0.0.1:" + other.getAddress().getPort() + "/");
			channel.invokeBlockingRPC(new RpcRequest("getgamelist"));
			fail();
		} catch (InvalidClassException e) {
			// The channel refuses to deserialize the unexpected class and names it in the message.
			assertTrue(e.getMessage().contains("java.util.Date"));
		} finally {
			// Stopping in finally frees the port even when the expected exception does not come.
			other.stop(0);
		}
	}
}
