/*
 * Robolectric tests check the top list and record sending against a ScoreServer listening at the
 * score_server address. Records are posted with GlobalScoreClient, and the player's own records
 * are written into the "recordKeyFile" preferences. The tests then open TopActivity or
 * SendRecordActivity and read their TextViews. Each test that starts a server stops it in finally,
 * so the address is free for the next test even when an assertion fails.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvoto.scoreserver.ScoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

	/**
	 * Reads the current text of the TextView with the given id as a plain String.
	 */
	private static String text(TopActivity top, int id) {
		return ((TextView) top.findViewById(id)).getText().toString();
	}

	@Test
	public void theTopListShowsTheOwnRecordAndTheCurrentGamesListBestFirst() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ScoreServer server = new ScoreServer(menu.getString(R.string.score_server));
		try {
			GlobalScoreClient.sendRecord("ann", 12, MainMenuActivity.GAME_TYPE.GAME_STAR);
			GlobalScoreClient.sendRecord("bob", 30, MainMenuActivity.GAME_TYPE.GAME_STAR);
			// This classic record of 99 is left out of the list checked below, which holds only
			// the two star records.
			GlobalScoreClient.sendRecord("cid", 99, MainMenuActivity.GAME_TYPE.GAME_CLASSIC);
			menu.findViewById(R.id.nextButton).performClick();
			// The stored star record of 21 is what the own-record label must show.
			menu.getSharedPreferences("recordKeyFile", 0).edit().putInt("record_star", 21).commit();

			menu.findViewById(R.id.topButton).performClick();
			// TopActivity is built from the intent the topButton click started, so it gets the
			// game type the menu was on.
			TopActivity top = Robolectric.buildActivity(TopActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
			assertEquals("Your record for this lvl: 21", text(top, R.id.own_record_label));
			// Best first, 30 before 12, and each entry is followed by a blank line.
			assertEquals("1. bob got 30\n\n2. ann got 12\n\n", text(top, R.id.top_console));
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutTheServerTheListAsksForInternetAndSendOpensNothing() {
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// No ScoreServer is running, so the list load fails and shows the internet message.
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		assertEquals("Need internet connection to load top list.", text(top, R.id.top_console));
		top.findViewById(R.id.sendRecordButton).performClick();
		assertNull(shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void sendRecordSendsTheNameWithoutSpacesOnceForEachNewRecord() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ScoreServer server = new ScoreServer(menu.getString(R.string.score_server));
		try {
			menu.getSharedPreferences("recordKeyFile", 0).edit().putInt("record_classic", 40).commit();
			TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
			top.findViewById(R.id.sendRecordButton).performClick();
			Intent send = shadowOf(top).getNextStartedActivity();

			SendRecordActivity sendRecord = Robolectric.buildActivity(SendRecordActivity.class, send).setup().get();
			((EditText) sendRecord.findViewById(R.id.recordUserName)).setText(" ann  lee ");
			sendRecord.findViewById(R.id.confirmRecordButton).performClick();
			// A second send with the same intent and the same record of 40 must not add a line, so
			// "again" never reaches the list.
			sendRecord = Robolectric.buildActivity(SendRecordActivity.class, send).setup().get();
			((EditText) sendRecord.findViewById(R.id.recordUserName)).setText("again");
			sendRecord.findViewById(R.id.confirmRecordButton).performClick();

			assertEquals("1. annlee got 40\n\n", text(Robolectric.buildActivity(TopActivity.class).setup().get(), R.id.top_console));
		} finally {
			server.stop();
		}
	}
}
