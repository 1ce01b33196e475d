package com.galvoto.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: lets a game's clock run while its server thread plays.
 */
class Play {

	/**
	 * Moves the clock on in 10 ms steps, giving the server thread time to take each, until done
	 * holds; fails after a minute of game time.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(4);
		}
		assertTrue(done.getAsBoolean());
	}

	static MotionEvent touch(int action, float x) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
	}
}
