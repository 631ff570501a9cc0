// Stand-in for the game's server, on the JDK's HTTP server at 127.0.0.1 and a free port. It answers
// every service of GameBoxTransport and AdsTransport at <baseUrl()><service name> from what it holds
// in memory (what was posted to it, and the games, ads and gift codes it was seeded with), answers a
// Java-serialized RpcRequest with an RpcResponse, and serves the files of a folder for GET at
// fileUrl(name). An unknown service, gift code or file answers HTTP 404.
package com.solbelor.server;

import com.solbelor.rpc.RpcRequest;
import com.solbelor.rpc.RpcResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test threads read received() while requests are handled on the HTTP server's own thread. The
 * seeding methods, received and answer therefore lock the instance.
 */
public class GameServer {
	/**
	 * Names are matched exactly, including case; for example, submitAnalyticRecords must be
	 * spelled as it is here.
	 */
	private static final List<String> SERVICES = Arrays.asList("creategameuser", "getgamelist", "getrank",
			"increasegameclickcnt", "submitgamescore", "eventlog", "loadads", "getgametopscores",
			"submitAnalyticRecords", "getgift", "submitclick", "submitactiveuser", "submitinstall");

	private final HttpServer server;
	private final File folder;
	/**
	 * Records the posts to each service name in arrival order. A list is created on first lookup,
	 * so asking for a service that was never posted gives an empty list.
	 */
	private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> games = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> ads = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> gifts = new HashMap<String, JSONObject>();

	public GameServer(File folder) throws IOException {
		this.folder = folder;
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Any exception from handle is printed and answered with 500, and the exchange is closed
		// in every case.
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rpc/";
	}

	public String fileUrl(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addGame(JSONObject game) {
		games.add(game);
	}

	public synchronized void addAd(String packageName, JSONObject ad) {
		ads.put(packageName, ad);
	}

	public synchronized void addGift(String giftId, int count, int type) throws JSONException {
		gifts.put(giftId, new JSONObject().put("count", count).put("type", type));
	}

	/** What was posted to a service, oldest first; a serialized request is kept as its version. */
	public synchronized List<JSONObject> received(String service) {
		// Callers get the same stored list the server appends to, not a copy, so later posts show
		// up in a list already returned.
		List<JSONObject> list = received.get(service);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			received.put(service, list);
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		// Files are served only for GET. The rest of the path is resolved under folder, so
		// fileUrl("icon.png") maps to folder/icon.png.
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
			File file = new File(folder, path.substring("/files/".length()));
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			// Not an image type: the JVM's URL.getContent() would hand back an image producer, not a stream.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			reply(exchange, Files.readAllBytes(file.toPath()));
			return;
		}
		String service = path.startsWith("/rpc/") ? path.substring("/rpc/".length()) : "";
		if (!SERVICES.contains(service)) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = readAll(exchange.getRequestBody());
		// The first two bytes 0xAC 0xED are the Java serialization stream header, which separates
		// a serialized RpcRequest from a JSON body. Such a request is recorded under its own
		// service name, not the one in the URL, and is always answered with RpcResponse(0).
		if (body.length > 1 && body[0] == (byte) 0xAC && body[1] == (byte) 0xED) {
			RpcRequest request = (RpcRequest) new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
			received(request.getServiceName()).add(new JSONObject().put("version", request.getVersion()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(out);
			objectOut.writeObject(new RpcResponse(0));
			objectOut.flush();
			reply(exchange, out.toByteArray());
			return;
		}
		String text = new String(body, "UTF-8");
		// An empty body becomes an empty JSON object; malformed JSON throws, and the request is
		// answered with 500.
		JSONObject answer = answer(service, text.isEmpty() ? new JSONObject() : new JSONObject(text));
		// Only getgift returns null, for a gift code that was never seeded.
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		reply(exchange, answer.toString().getBytes("UTF-8"));
	}

	private synchronized JSONObject answer(String service, JSONObject request) throws JSONException {
		// Every JSON request is recorded before it is answered, so a getrank query also appears in
		// the getrank list.
		received(service).add(request);
		if ("getgamelist".equals(service)) {
			JSONArray results = new JSONArray();
			for (JSONObject game : games) {
				// Each seeded game is copied and gets the number of increasegameclickcnt posts for
				// its package added to it. For example, a seeded clickCnt of 5 with two posts
				// gives 7. A seed without clickCnt or packageName throws, and the request is
				// answered with 500.
				JSONObject copy = new JSONObject(game.toString());
				copy.put("clickCnt", game.getInt("clickCnt")
						+ count("increasegameclickcnt", "packageName", game.getString("packageName")));
				results.put(copy);
			}
			return new JSONObject().put("results", results);
		}
		if ("getrank".equals(service)) {
			// The rank is 1 plus the number of submitted scores for the same package that are
			// strictly higher, so ties share a rank. For example, scores 90, 80 and 80 with a
			// query of 80 give rank 2.
			int rank = 1;
			for (JSONObject score : received("submitgamescore")) {
				if (score.getString("packageName").equals(request.getString("packageName"))
						&& score.getInt("score") > request.getInt("score")) {
					rank++;
				}
			}
			return new JSONObject().put("rank", rank);
		}
		if ("getgametopscores".equals(service)) {
			List<JSONObject> scores = new ArrayList<JSONObject>();
			for (JSONObject score : received("submitgamescore")) {
				if (score.getString("packageName").equals(request.getString("gameName"))) {
					scores.add(score);
				}
			}
			// Sorts the highest score first; a record without a score counts as 0.
			scores.sort((a, b) -> Integer.compare(b.optInt("score"), a.optInt("score")));
			// Both ends are clamped to the list size, so offset 5 with 3 scores gives an empty
			// array.
			int from = Math.min(request.getInt("offset"), scores.size());
			int to = Math.min(from + request.getInt("length"), scores.size());
			return new JSONObject().put("results", new JSONArray(scores.subList(from, to)));
		}
		if ("loadads".equals(service)) {
			JSONObject ad = ads.get(request.getString("pname"));
			// A package with no seeded ad is answered with version 0.
			return ad != null ? ad : new JSONObject().put("version", 0);
		}
		if ("getgift".equals(service)) {
			return gifts.get(request.getString("giftId"));
		}
		// The remaining services only record the post and answer an empty JSON object.
		return new JSONObject();
	}

	/**
	 * This takes no lock of its own; its only caller, answer, already holds the instance lock.
	 */
	private int count(String service, String key, String value) {
		int count = 0;
		for (JSONObject record : received(service)) {
			if (value.equals(record.optString(key))) {
				count++;
			}
		}
		return count;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Stops when read returns -1 at the end of the stream; with a non-empty buffer, read never
		// returns 0.
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		// HttpServer treats a length of 0 as a chunked reply, so an empty file is sent chunked
		// with no data.
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
