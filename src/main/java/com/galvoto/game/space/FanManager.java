/*
 * Tracks two wall fans as offsets that scroll through each unit of height, the right one up and
 * the left one down, both at one unit per second. processFan advances the offsets and counts down
 * a temporary size multiplier. blow tests whether a wall hit lands in a fan's window and boosts
 * vertical speed. Server creates the instance and drives processFan, and Droid calls blow.
 */
package com.galvoto.game.space;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

public class FanManager {
	public static FanManager singleton = null;
	public static float fanRate = 1.3f;
	public static float rightFanHeight = 0;
	public static float leftFanHeight = 0;
	public static float fanSpeedUpValue = 1.0f;
	private static float rightFanV = 1.0f;
	private static float leftFanV = -1.0f;

	public float rightFanOffset = 0;
	public float leftFanOffset = 0;
	
	private float fanDiameter = 0.3f;
	
	
	private float scale = 1.0f;
	private float scaleTime = 0.0f;
	
	public FanManager() {
		FanManager.singleton = this;
	}
	
	/**
	 * s multiplies the diameter for t seconds, counted down by processFan.
	 */
	public void scale(float s, float t) {
		scale = s;
		scaleTime = t;
	}
	
	public float getDiameter() {
		return scale * fanDiameter;
	}
	
	public float getRadius() {
		return scale * fanDiameter / 2;
	}
	
	public void scaleNormal() {
		scale = 1.0f;
	}
	
	public void processFan(float dt) {
		
		scaleTime -= dt;
		if (scaleTime <= 0) {
			scale = 1.0f;
			scaleTime = 0;
		}
		
		
		rightFanOffset += rightFanV * dt;
		
		if (rightFanOffset > 1.0f) {
			rightFanOffset = 0;
		}
		
		leftFanOffset += leftFanV * dt;
		if (leftFanOffset < 0) {
			leftFanOffset = 1.0f;
		}
	}

	/**
	 * A wall hit at (x, y), on the right wall for x > 0 and on the left one otherwise. Inside the
	 * fan's window on that wall the fan lifts vy and plays R.raw.electro. Returns the new vy.
	 */
	public float blow(float x, float y, float vy) {
		float ty = (float) (y - Math.floor(y));
		
		float d = getDiameter();
		float offset = (x > 0) ? rightFanOffset : leftFanOffset;
		float height = (x > 0) ? rightFanHeight : leftFanHeight;
		
		boolean inFan;
		if (offset < (1.0f - d)) {
			inFan = (ty >= offset + height) && (ty <= offset + height + d);
		} else {
			float r = offset + d - 1.0f;
			inFan = (ty <= r) || (ty >= 1 - (d - r));
		}
		
		if (inFan) {
			// A slow or falling droid gets exactly fanSpeedUpValue: vy -3 becomes -2 after the
			// add, then 1.0.
			vy += fanSpeedUpValue;
			if (vy < 1.0f) {
				vy = fanSpeedUpValue;
			}
			
			SoundHelper.playSound(R.raw.electro);
		}
		return vy;
	}
}
