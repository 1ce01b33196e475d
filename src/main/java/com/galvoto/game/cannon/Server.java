package com.galvoto.game.cannon;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

/**
 * Each shot leaves from the cannon's height, and its flight ends when the droid falls back down to
 * that height: the cannon then moves up to the highest point that the droid reached. The droid
 * writes no record; the screen stores the cannon's height on BACK.
 */
public class Server extends com.galvoto.game.classic.Server {

	public static Server singleton = null;

	public Cannon cannon = new Cannon();
	private boolean landed = false;

	@Override
	public float cannonHeight() {
		return cannon.y;
	}

	@Override
	protected void land() {
		cannon.y = droid.top;
		landed = true;
		SoundHelper.playSound(R.raw.reload);
	}

	/**
	 * True until a shot of the current run has landed.
	 */
	public boolean droidIsNew() {
		return !landed;
	}

	/**
	 * Ends the run: the cannon goes back to height 0.
	 */
	public void shutDownShoot() {
		cannon.y = 0;
		landed = false;
	}
}
