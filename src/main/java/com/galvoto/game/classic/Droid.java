package com.galvoto.game.classic;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;
import com.galvoto.game.space.FanManager;

/**
 * Ball fired from the cannon in the classic, star and cannon games. It leaves from the height it is
 * shot at and has fallen once it drops below that height again. Walls sit at x = ±bound, and a
 * wall hit inside a fan's window lifts it.
 */
public class Droid {

	public static float g = -1.5f;
	public static float v0 = 2.0f;
	public static float bound = 0.3f;
	public static float wallAcceleration = -0.91f;
	public static float speedUpValue = 0.5f;

	public float x = 0;
	public float y = 0;
	public float vx = 0;
	public float vy = 0;
	/**
	 * The highest height reached.
	 */
	public float top = 0;
	public boolean fallen = false;
	private float floor = 0;

	public Droid(float angle, float height) {
		// The angle is in degrees, converted with 3.14 as the jump and space droids do.
		vx = v0 * (float) Math.cos(angle * 3.14f / 180);
		vy = v0 * (float) Math.sin(angle * 3.14f / 180);
		y = top = floor = height;
	}

	/**
	 * Moves the droid by dt seconds.
	 */
	public void moove(float dt) {
		float nx = x + vx * dt;
		float ny = y + vy * dt;
		vy += g * dt;

		if (ny < floor) {
			fallen = true;
			y = floor;
		} else {
			y = ny;
			top = Math.max(top, y);
		}

		if (Math.abs(nx) >= bound) {
			x = (nx > 0) ? bound : -bound;
			vx *= wallAcceleration;
			vy = FanManager.singleton.blow(x, y, vy);
		} else {
			x = nx;
		}
	}

	/**
	 * The horizontal speed grows, its direction kept.
	 */
	public void speedUp() {
		vx += (vx < 0) ? -speedUpValue : speedUpValue;
		SoundHelper.playSound(R.raw.speedup);
	}
}
