package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoto.game.classic.Droid;
import com.galvoto.game.space.FanManager;
import com.galvoto.game.space.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the classic, star and cannon games rest on, step by step.
 */
@RunWith(RobolectricTestRunner.class)
public class ShaftRulesTest {

	/**
	 * A droid flying right at height y, about to hit the right wall.
	 */
	private static Droid atRightWall(float y, float vy) {
		Droid droid = new Droid(0, 0);
		droid.x = 0.29f;
		droid.y = y;
		droid.vy = vy;
		droid.moove(0.01f);
		return droid;
	}

	@Test
	public void aWallHitInsideAFansWindowLiftsTheDroidAndOneOutsideDoesNot() {
		FanManager fm = new FanManager();
		// The right fan's window is [0, 0.3] of every unit of height.
		Droid droid = atRightWall(2.2f, 2);
		assertEquals(Droid.bound, droid.x, 0);
		assertEquals(-0.91f * Droid.v0, droid.vx, 1e-6);
		assertEquals(2 + Droid.g * 0.01f + FanManager.fanSpeedUpValue, droid.vy, 1e-6);
		// A falling droid is sent up at fanSpeedUpValue at least.
		assertEquals(FanManager.fanSpeedUpValue, atRightWall(0.2f, -3).vy, 0);
		assertEquals(2 + Droid.g * 0.01f, atRightWall(0.5f, 2).vy, 1e-6);

		// A window that runs past the top of a unit goes on at its bottom: [0.9, 1] and [0, 0.2].
		fm.rightFanOffset = 0.9f;
		assertEquals(FanManager.fanSpeedUpValue, atRightWall(1.95f, -3).vy, 0);
		assertEquals(FanManager.fanSpeedUpValue, atRightWall(1.1f, -3).vy, 0);
		assertTrue(atRightWall(1.5f, -3).vy < 0);
		// The left wall has its own fan.
		fm.leftFanOffset = 0.5f;
		Droid droid2 = new Droid(180, 0);
		droid2.x = -0.29f;
		droid2.y = 1.6f;
		droid2.vy = -3;
		droid2.moove(0.01f);
		assertEquals(FanManager.fanSpeedUpValue, droid2.vy, 0);
	}

	@Test
	public void aFlightEndsBelowTheHeightItLeftFromAndKeepsItsTop() {
		new FanManager();
		Droid droid = new Droid(90, 2);
		while (!droid.fallen) {
			droid.moove(0.01f);
		}
		assertEquals(2, droid.y, 0);
		// Straight up at v0 under g, it rose v0 * v0 / (2 * -g).
		assertEquals(2 + Droid.v0 * Droid.v0 / (2 * -Droid.g), droid.top, 0.02);
	}

	@Test
	public void aStarIsCollectedOnceAndASpeedUpSpendsItNoneWithoutStars() {
		com.galvoto.game.star.Server.singleton = new com.galvoto.game.star.Server();
		com.galvoto.game.star.Server.singleton.itemList.add(new Item(0.5f));
		com.galvoto.game.star.Droid droid = new com.galvoto.game.star.Droid(90);
		float vx = droid.vx;
		droid.speedUp();
		assertEquals(vx, droid.vx, 0);

		droid.moove(0.25f);
		assertEquals(1, droid.starNum);
		assertTrue(com.galvoto.game.star.Server.singleton.itemList.isEmpty());
		droid.moove(0.01f);
		assertEquals(1, droid.starNum);

		droid.speedUp();
		assertEquals(vx + Droid.speedUpValue, droid.vx, 1e-6);
		assertEquals(0, droid.starNum);
		droid.speedUp();
		assertEquals(vx + Droid.speedUpValue, droid.vx, 1e-6);
		assertFalse(droid.fallen);
	}
}
