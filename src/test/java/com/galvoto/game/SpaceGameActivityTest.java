/*
 * Robolectric tests drive SpaceGameActivity with touch events and set the state of the shared
 * Server and FanManager singletons directly. The first test fires a shot, then places the droid by
 * hand so that it passes one item at a time. It checks the fan diameter, the space-mode charge,
 * the record and the console text. The second test gives GameRenderer a GL10 proxy that logs
 * glTranslatef calls, to see whether the hint's position is drawn before and after a tap.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import com.galvoto.game.space.Droid;
import com.galvoto.game.space.FanManager;
import com.galvoto.game.space.GameRenderer;
import com.galvoto.game.space.Server;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceGameActivityTest {

	@Test
	public void aShotThroughTheItemsGrowsTheFansGetsAChargeForSpaceModeAndSetsARecordAtTheTop() throws Exception {
		SpaceGameActivity game = Robolectric.buildActivity(SpaceGameActivity.class).setup().get();
		MotionEvent down = Play.touch(MotionEvent.ACTION_DOWN, 10);
		// Set before the touch, so the shot that the touch starts uses this angle.
		Server.singleton.shootAngle = 90;
		game.onTouchEvent(down);
		Droid droid = Server.singleton.droid;
		// Each later wait expects one item fewer, so every step below counts exactly one item used
		// up as the droid passes it.
		Play.until(() -> Server.singleton.itemList.size() == 14);

		// Rising slowly at the middle, just below the first JumpScale (10.7), then just below the
		// first SpaceDroid (15.7).
		droid.x = 0;
		// Zero sideways speed keeps the droid on x = 0 while it rises into the item above.
		droid.vx = 0;
		droid.y = 10.55f;
		droid.vy = 1;
		Play.until(() -> Server.singleton.itemList.size() == 13);
		assertEquals(0.45f, FanManager.singleton.getDiameter(), 1e-6);
		droid.y = 15.55f;
		droid.vy = 1;
		Play.until(() -> Server.singleton.itemList.size() == 12);
		assertEquals(1, droid.spaceModeNum);

		// The top is at 15.55 + 1 * 1 / (2 * 0.5), about 16.5.
		Play.until(() -> game.getRecord() > 0);
		// A top of about 16.5 must give a record from 160 to 169, since integer division by 10
		// yields 16 only in that range.
		assertEquals(16, game.getRecord() / 10);
		Play.until(() -> ((TextView) game.findViewById(R.id.console)).getText().toString().startsWith("Record: " + game.getRecord() + " "));

		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		assertTrue(droid.spaceMode);
		assertEquals(0, droid.spaceModeNum);
	}

	@Test
	public void theScreenDrawsTheTapHintWhileNoDroidIsOut() {
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		SpaceGameActivity game = Robolectric.buildActivity(SpaceGameActivity.class).setup().get();
		List<String> moves = new ArrayList<String>();
		// Every GL call returns null, and only glTranslatef's x and y are kept, as text such as
		// "0.0,0.7".
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glTranslatef")) moves.add(args[0] + "," + args[1]);
			return null;
		});
		GameRenderer renderer = new GameRenderer(game);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 320, 480);
		renderer.onDrawFrame(gl);
		assertTrue(moves.contains("0.0,0.7"));

		// The tap puts a droid out, so the next frame must no longer translate to the hint's
		// position.
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		moves.clear();
		renderer.onDrawFrame(gl);
		assertFalse(moves.contains("0.0,0.7"));
	}
}
