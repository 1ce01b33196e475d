package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import com.galvoto.game.space.Droid;
import com.galvoto.game.space.FanManager;
import com.galvoto.game.space.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceGameActivityTest {

	@Test
	public void aShotThroughTheItemsGrowsTheFansGetsAChargeForSpaceModeAndSetsARecordAtTheTop() throws Exception {
		SpaceGameActivity game = Robolectric.buildActivity(SpaceGameActivity.class).setup().get();
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		Droid droid = Server.singleton.droid;
		Play.until(() -> Server.singleton.itemList.size() == 14);

		// Rising at the middle just below the first JumpScale (10.7) and SpaceDroid (15.7).
		droid.x = 0;
		droid.vx = 0;
		droid.y = 10.5f;
		droid.vy = 4;
		Play.until(() -> Server.singleton.itemList.size() == 12);
		assertEquals(0.45f, FanManager.singleton.getDiameter(), 1e-6);
		assertEquals(1, droid.spaceModeNum);

		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		assertTrue(droid.spaceMode);
		assertEquals(0, droid.spaceModeNum);

		Play.until(() -> game.getRecord() > 0);
		assertTrue(game.getRecord() >= 157);
		Play.until(() -> ((TextView) game.findViewById(R.id.console)).getText().toString().startsWith("Record: " + game.getRecord() + " "));
	}
}
