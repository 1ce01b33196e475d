/*
 * Stand-in for the game's score server, which is not rebuilt here. It keeps the records sent to it
 * per game in memory for as long as it runs, and answers each game's best ten.
 */
package com.galvoto.scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /top?game=ID answers that game's best ten, one 'name score' line each, best first. POST
 * /send?game=ID&name=NAME&score=SCORE keeps one record of that game.
 */
public class ScoreServer {
	private final HttpServer server;
	private final Map<String, List<SimpleEntry<String, Integer>>> records = new HashMap<String, List<SimpleEntry<String, Integer>>>();

	/**
	 * Starts serving at address, such as http://127.0.0.1:18093.
	 */
	public ScoreServer(String address) throws IOException {
		URI uri = URI.create(address);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/top", this::handle);
		server.createContext("/send", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		int status = 200;
		StringBuilder answer = new StringBuilder();
		List<SimpleEntry<String, Integer>> game = records.computeIfAbsent(query.get("game"), k -> new ArrayList<SimpleEntry<String, Integer>>());
		try {
			if (exchange.getRequestURI().getPath().equals("/send")) {
				game.add(new SimpleEntry<String, Integer>(query.get("name"), Integer.parseInt(query.get("score"))));
				// A stable sort keeps the earlier of two equal scores first.
				game.sort((a, b) -> b.getValue() - a.getValue());
			} else {
				for (int i = 0; i < game.size() && i < 10; i++) {
					answer.append(game.get(i).getKey()).append(' ').append(game.get(i).getValue()).append('\n');
				}
			}
		} catch (NumberFormatException e) {
			status = 400;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
