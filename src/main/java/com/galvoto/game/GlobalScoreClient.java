package com.galvoto.game;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Talks to the global score server, whose address is the string resource score_server. GET
 * /top?game=ID answers the game's top list, one 'name score' line per entry, best first; POST
 * /send?game=ID&name=NAME&score=SCORE adds a record.
 */
public class GlobalScoreClient {

	/**
	 * The top list of the game, best first, or null when the server can't be reached.
	 */
	public static ArrayList<TopRow> getTop(MainMenuActivity.GAME_TYPE type) {
		try {
			ArrayList<TopRow> top = new ArrayList<TopRow>();
			for (String line : ask(new HttpGet(uri("/top", type).build())).split("\n")) {
				// Names hold no spaces, so the last space parts the name from the score.
				int space = line.lastIndexOf(' ');
				if (space >= 0)
					top.add(new TopRow(line.substring(0, space), Integer.parseInt(line.substring(space + 1))));
			}
			return top;
		} catch (Exception e) {
			return null;
		}
	}

	public static void sendRecord(String name, int score, MainMenuActivity.GAME_TYPE type) {
		try {
			URIBuilder uri = uri("/send", type).addParameter("name", name).addParameter("score", Integer.toString(score));
			ask(new HttpPost(uri.build()));
		} catch (Exception e) {
			// Without the server the record is not sent.
		}
	}

	private static URIBuilder uri(String path, MainMenuActivity.GAME_TYPE type) throws URISyntaxException {
		String server = MainMenuActivity.singleton.getString(R.string.score_server);
		return new URIBuilder(server + path).addParameter("game", Integer.toString(type.getId()));
	}

	/**
	 * Sends the request and returns the answer's body, which must come with status 200.
	 */
	private static String ask(HttpUriRequest request) throws IOException {
		DefaultHttpClient hc = new DefaultHttpClient();
		try {
			HttpResponse response = hc.execute(request);
			if (response.getStatusLine().getStatusCode() != 200)
				throw new IOException(response.getStatusLine().toString());
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}
}
