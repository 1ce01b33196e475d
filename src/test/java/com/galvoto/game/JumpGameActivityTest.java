/*
 * Plays the jump screen in Robolectric. One test shoots, steers the boat by touching each half of
 * the surface and checks the record from a missed fall. One drives a single droid step onto a
 * tilted boat. One checks that BACK with no droid out closes each of the five game screens.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvoto.game.jump.Boat;
import com.galvoto.game.jump.Droid;
import com.galvoto.game.jump.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpGameActivityTest {

	@Test
	public void aTouchShootsTheHalvesSteerTheBoatAndAMissedFallBeatsTheRecord() throws Exception {
		JumpGameActivity game = Robolectric.buildActivity(JumpGameActivity.class).setup().get();
		View surface = ((LinearLayout) game.findViewById(R.id.surface_layout)).getChildAt(1);
		// x = 10 lies in the left half of this width and width - 10 in the right half.
		int width = surface.getLayoutParams().width;

		MotionEvent down = Play.touch(MotionEvent.ACTION_DOWN, 10);
		// Angle 90 is set just before the touch, so the shot goes straight up.
		Server.singleton.shootAngle = 90;
		surface.dispatchTouchEvent(down);
		Droid droid = Server.singleton.droid;
		assertNotNull(droid);

		// A second press at x = 10, on the left half, moves the boat left at 0.85, and lifting the
		// finger stops it.
		surface.dispatchTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		assertEquals(-0.85f, Server.singleton.boat.vx, 0);
		surface.dispatchTouchEvent(Play.touch(MotionEvent.ACTION_UP, 10));
		assertEquals(0f, Server.singleton.boat.vx, 0);
		// Held on the right, the boat goes to the right wall, away from the droid rising at the middle.
		surface.dispatchTouchEvent(Play.touch(MotionEvent.ACTION_MOVE, width - 10));
		assertEquals(0.85f, Server.singleton.boat.vx, 0);

		Play.until(() -> droid.fallen);
		// Shot straight up from 0.1, it reached 0.1 + 2 * 2 / (2 * 1.5), about 1.43.
		assertEquals(14, game.getRecord());
		Play.until(() -> ((TextView) game.findViewById(R.id.console)).getText().toString().startsWith("Record: 14 "));
	}

	@Test
	public void aDroidBouncingOnABoatTiltedUpToTheRightIsKickedLeft() {
		Robolectric.buildActivity(JumpGameActivity.class).setup();
		// A fresh server and a boat tilted 5 degrees take the place of the screen's own before the
		// single step.
		Server.singleton = new Server();
		Boat boat = Server.singleton.boat = new Boat();
		boat.angle = 5;
		Droid droid = new Droid(90);
		droid.x = boat.x;
		droid.y = 0.05f;
		droid.vy = -1;
		float vx = droid.vx;
		// One 0.01 s step while falling at 1 onto the boat sets the droid 0.1 above the boat and
		// lowers its vx by sin 5°, about 0.087.
		droid.moove(0.01f);
		assertEquals(boat.y + 0.1f, droid.y, 1e-6);
		assertEquals(vx - (float) Math.sin(Math.toRadians(5)), droid.vx, 1e-5);
	}

	@Test
	public void backWithNoDroidOutClosesEachGameScreen() {
		// Each screen is built fresh and gets a full BACK press, down then up, before any touch,
		// so no droid is out.
		for (Class<? extends Activity> screen : java.util.List.of(ClassicGameActivity.class, StarGameActivity.class,
				CannonGameActivity.class, JumpGameActivity.class, SpaceGameActivity.class)) {
			Activity game = Robolectric.buildActivity(screen).setup().get();
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.getSimpleName(), game.isFinishing());
		}
	}
}
