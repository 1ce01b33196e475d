/*
 * Simulates the flying droid between walls at x = ±0.3, with y as height. Each moove step moves by
 * velocity, applies gravity and turns the heading into a rotation angle. It then clamps at the
 * floor and walls, lets items react and checks for a new height record at each apex. A wall hit
 * mirrors and damps vx and asks the fan manager for the new vy. Collected items can add space-mode
 * charges, which setSpaceModeOn spends on a timed burst.
 */
package com.galvoto.game.space;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;
import com.galvoto.game.SpaceGameActivity;

public class Droid {
	
	public static float g = -0.5f;
	public static float v0 = 2.0f;
	public static float bound = 0.3f;
	public static float wallAcceleration = -0.91f;
	public boolean spaceMode = false;
	public long spaceModeTime = 0;
	public final static long spaceModeLong = 8000; //8 seconds
	public int spaceModeNum = 0;
	
	private int currentRecord = 0;
	
	public float rotate = 0;
	
	private boolean up = true; 

	
	public boolean fallen = false;
	
	public float x = 0;
	public float y = 0;
	public float vx = 0;
	public float vy = 0;
	
	public float cosAlpha = 0;
	public float sinAlpha = 0;
	public float alpha = 0;
	
	/**
	 * Angle is in degrees and 3.14 approximates pi, so an angle of 90 launches at about (0.0016,
	 * 2.0).
	 */
	public Droid(float angle) {
		alpha = angle;
		cosAlpha = (float) Math.cos(angle * 3.14f / 180);
		sinAlpha = (float) Math.sin(angle * 3.14f / 180);
		
		vx = v0 * cosAlpha;
		vy = v0 * sinAlpha;
		
		currentRecord = SpaceGameActivity.singleton.getRecord();
	}
	
	public void moove(long dt) {
		
		if (spaceMode) {
			if (vy > 4.0f) {
				vy = 4.0f;
			}
		}
		
		// dt is in milliseconds, and the position uses the velocity from before this step's
		// gravity.
		float nx = x + vx * (dt / 1000.0f);
		float ny = y + vy * (dt / 1000.0f);
		
		vy = vy + g * (dt / 1000.0f);
		
		countRotate();
		
		checkBounds(nx, ny);
		
		if (spaceMode) {
			spaceModeProcess(dt);
		}
	}

	
	public void setSpaceModeOn() {
		if (spaceModeNum > 0) {
			spaceModeTime = spaceModeLong;
			
			vx = 20.0f;
			spaceMode = true;
			SoundHelper.playSound(R.raw.speedup);
			
			spaceModeNum--;
		}
	}

	
	private void spaceModeProcess(long dt) {
		spaceModeTime -= dt;
		if (spaceModeTime < 0) {
			spaceModeTime = 0;
			spaceMode = false;
		} 
	}


	private void checkBounds(float nx, float ny) {
		
		if (ny < 0) {
			
			fallen = true;
			y = 0;
		
			SoundHelper.playSound(R.raw.fall);
		} else { 
			y = ny;
		}
			
		if (Math.abs(nx) >= bound) {
			
			if (nx > 0)
				x = bound;
			else
				x = -bound;
			handleIntersectionWithWall();
			
		} else {
			x = nx;

		}
		
		handleIntersectionWithItems();
		
		
		if (up && (vy < 0)){
			// Records are kept in tenths of height: an apex at y = 12.34 gives 123.
			if ((int) (y * 10) > currentRecord) {
				SpaceGameActivity.singleton.newRecord((int) (y * 10));		
				currentRecord = (int) (y * 10);
				SoundHelper.playSound(R.raw.fanf);
				SoundHelper.playSound(R.raw.app);
			} 
			up  = false;
		}
		
		// up turns true again only once a fan boost makes vy positive, so each climb is checked
		// once, at its apex.
		if (!up && (vy > 0)) {
			up = true;
		}
	}

	
	private void countRotate() {
		float norm = (float) Math.sqrt(vx * vx + vy * vy);
		
		sinAlpha = vy / norm;
		cosAlpha = vx / norm;
		rotate = (float) (Math.acos(cosAlpha) * 180 / 3.14f);

		if (sinAlpha < 0) {
			rotate = 360 - rotate;
		}
	}


	private void handleIntersectionWithItems() {
		Item.collect(Server.singleton.itemList, x, y);
	}


	private void handleIntersectionWithWall() {
		// With -0.91, a vx of 20 becomes -18.2 after a hit, so the droid rebounds with 91% of its
		// sideways speed.
		vx = wallAcceleration * vx ;
		vy = FanManager.singleton.blow(x, y, vy);
	}
	
}
