/*
 * Plays the classic, star and cannon screens with their server threads running, and lets game time
 * pass through Play.until. Each test sets the angle to 90 just before the touch so the shot goes
 * straight up, waits for flights to end, then checks the record, the console text or the cannon's
 * height.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galvoto.game.classic.Droid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The classic, star and cannon screens, played through their activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ShaftGamesTest {

	/**
	 * Reads the console view, where the screens show the record and the cannon's height.
	 */
	private static String console(Activity game) {
		return ((TextView) game.findViewById(R.id.console)).getText().toString();
	}

	@Test
	public void classicAShotFliesAndAHigherFallIsTheNewRecord() throws Exception {
		ClassicGameActivity game = Robolectric.buildActivity(ClassicGameActivity.class).setup().get();
		MotionEvent down = Play.touch(MotionEvent.ACTION_DOWN, 10);
		com.galvoto.game.classic.Server.singleton.shootAngle = 90;
		game.onTouchEvent(down);
		Droid droid = com.galvoto.game.classic.Server.singleton.droid;
		Play.until(() -> droid.y > 1);
		// A null droid after the fall shows that land has run and the server has begun its next
		// round, so the record is written by then.
		Play.until(() -> droid.fallen && com.galvoto.game.classic.Server.singleton.droid == null);
		// Shot straight up, it reached 2 * 2 / (2 * 1.5), about 1.33.
		assertEquals(13, game.getRecord());
		Play.until(() -> console(game).startsWith("Record: 13 "));

		// A lower fall leaves the record.
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		Droid lower = com.galvoto.game.classic.Server.singleton.droid;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Play.until(() -> lower.fallen && com.galvoto.game.classic.Server.singleton.droid == null);
		assertEquals(13, game.getRecord());
	}

	@Test
	public void starAStarPassedThroughIsSpentOnASpeedUpAndTheFallIsTheNewRecord() throws Exception {
		StarGameActivity game = Robolectric.buildActivity(StarGameActivity.class).setup().get();
		com.galvoto.game.star.Server server = com.galvoto.game.star.Server.singleton;
		MotionEvent down = Play.touch(MotionEvent.ACTION_DOWN, 10);
		server.shootAngle = 90;
		game.onTouchEvent(down);
		com.galvoto.game.star.Droid droid = (com.galvoto.game.star.Droid) server.droid;
		// The first star is at 1.2, below the top of a straight shot.
		Play.until(() -> droid.starNum == 1);
		// The star at 1.2 has been collected and taken from the list, so the first star left is
		// the one at 2.4.
		assertEquals(1.2f * 2, server.itemList.get(0).height, 1e-6);

		float vx = droid.vx;
		// The straight shot's vx is cos(90 × 3.14 / 180), about 0.0008 and positive, so spending
		// the star adds speedUpValue instead of taking it away.
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		assertEquals(0, droid.starNum);
		assertEquals(vx + Droid.speedUpValue, droid.vx, 1e-6);

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Play.until(() -> droid.fallen && game.getRecord() > 0);
		// The record is the flight's top in tenths; the droid passed the star at 1.2, so its top
		// lies near that height or above it.
		assertEquals((int) (droid.top * 10), game.getRecord());
		assertTrue(game.getRecord() >= 11);
	}

	@Test
	public void cannonALandingLiftsTheCannonWhichBackStoresAndResets() throws Exception {
		CannonGameActivity game = Robolectric.buildActivity(CannonGameActivity.class).setup().get();
		com.galvoto.game.cannon.Server server = com.galvoto.game.cannon.Server.singleton;
		MotionEvent down = Play.touch(MotionEvent.ACTION_DOWN, 10);
		server.shootAngle = 90;
		game.onTouchEvent(down);
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_UP, 10));
		Droid droid = server.droid;
		assertNotNull(droid);
		Play.until(() -> droid.fallen && server.droid == null);
		assertFalse(server.droidIsNew());
		// Landing moves the cannon to the flight's top, about 1.33 for this shot, which the
		// console shows in tenths as 13.
		assertEquals(droid.top, server.cannon.y, 0);
		Play.until(() -> console(game).endsWith("Height: 13"));

		// The next shot leaves from the cannon's new height.
		down = Play.touch(MotionEvent.ACTION_DOWN, 10);
		server.shootAngle = 90;
		game.onTouchEvent(down);
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_UP, 10));
		// A new droid starts at the height it is given, here the cannon's.
		assertEquals(server.cannon.y, server.droid.y, 0);
		Droid second = server.droid;
		Play.until(() -> second.fallen && server.droid == null);

		// The second flight tops out above its start of about 1.33, so the cannon's height in
		// tenths is past 13.
		int height = (int) (server.cannon.y * 10);
		assertTrue(height > 13);
		// BACK is consumed, stores the cannon's height as the record and ends the run as
		// shutDownShoot does, putting the cannon back at 0 and droidIsNew back to true.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(height, game.getRecord());
		assertEquals(0, server.cannon.y, 0);
		assertTrue(server.droidIsNew());
	}
}
