package com.galvoto.game.classic;

import android.os.SystemClock;

import com.galvoto.game.ClassicGameActivity;
import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;
import com.galvoto.game.space.FanManager;

/**
 * Each round clears the droid, sweeps the angle until shoot, flies until the droid has fallen, then
 * lands it. The fans scroll all the while. The star and cannon servers extend this one; the
 * constructor makes each of them the singleton here too, which the shared renderer and loop thread
 * read.
 */
public class Server extends Thread {

	public static Server singleton = null;
	private FanManager fm = new FanManager();

	public volatile Droid droid = null;
	public float shootAngle = 0;
	private volatile boolean shooted = false;

	private long lrt = 0; //Last Rendered Time Stamp

	public Server() {
		Server.singleton = this;
	}

	public void mainLoop() {
		while (true) {
			droid = null;
			shooted = false;

			while (!shooted) {
				// The angle sweeps 0 to 360 by 1.1 each tick of about 5 ms.
				shootAngle += 1.1f;
				if (shootAngle >= 360) shootAngle = 0;
				tick();
			}

			lrt = SystemClock.uptimeMillis();
			flyLoop();
			land();
		}
	}

	protected void flyLoop() {
		while (!droid.fallen) {
			droid.moove(tick());
		}
	}

	/**
	 * Sleeps about 5 ms, then scrolls the fans by the SystemClock time since the last tick and
	 * returns that time in seconds.
	 */
	private float tick() {
		try {
			sleep(5);
		} catch (InterruptedException e) {
		}
		long crt = SystemClock.uptimeMillis();
		float dt = (crt - lrt) / 1000.0f;
		lrt = crt;
		fm.processFan(dt);
		return dt;
	}

	public void shoot() {
		if (!shooted) {
			// Angles past 180 are mirrored into 0..180, so the launch always goes up.
			if (shootAngle > 180) shootAngle = 360 - shootAngle;
			droid = launch(shootAngle);
			shooted = true;
			SoundHelper.playSound(R.raw.cannon);
		}
	}

	protected Droid launch(float angle) {
		return new Droid(angle, cannonHeight());
	}

	/**
	 * The height that shots leave from.
	 */
	public float cannonHeight() {
		return 0;
	}

	/**
	 * The flight is over: its highest height, in tenths, is the new record if it beats the old one.
	 */
	protected void land() {
		int height = (int) (droid.top * 10);
		if (height > getRecord()) {
			newRecord(height);
			SoundHelper.playSound(R.raw.app);
		} else {
			SoundHelper.playSound(R.raw.fall);
		}
	}

	protected int getRecord() {
		return ClassicGameActivity.singleton.getRecord();
	}

	protected void newRecord(int record) {
		ClassicGameActivity.singleton.newRecord(record);
	}
}
