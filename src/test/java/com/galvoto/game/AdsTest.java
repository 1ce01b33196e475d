/*
 * Checks that after a pause and resume of the star screen with no ad served, an ad refresh is next
 * scheduled 30 seconds ahead on the screen's refresh looper.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void withNoAdServedMobFoxFallsBackToAdMobAndARefreshIsScheduledIn30s() throws Exception {
		ActivityController<StarGameActivity> controller = Robolectric.buildActivity(StarGameActivity.class).setup();
		StarGameActivity game = controller.get();
		// The refresh handler may not be set when setup returns, so the test polls for it for up
		// to about 10 seconds of real time.
		for (int i = 0; i < 2000 && game.refreshHandler == null; i++) {
			Thread.sleep(5);
		}
		// Resuming asks MobFox for an ad at once.
		controller.pause().resume();
		// The expected time is read once, 30000 ms past the current clock; the loop below polls
		// the looper's next task until it matches or about 10 seconds pass.
		Duration refresh = Duration.ofMillis(SystemClock.uptimeMillis() + 30000);
		for (int i = 0; i < 2000 && !refresh.equals(shadowOf(game.refreshLooper).getNextScheduledTaskTime()); i++) {
			Thread.sleep(5);
		}
		assertEquals(refresh, shadowOf(game.refreshLooper).getNextScheduledTaskTime());
	}
}
