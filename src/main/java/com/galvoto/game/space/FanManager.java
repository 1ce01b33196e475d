package com.galvoto.game.space;

/**
 * Fans scroll in a 0..1 height band: the right fan moves up and the left fan moves down, by 1.0
 * per second. singleton is set by the constructor.
 */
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
	 * The scale s lasts t seconds, and processFan counts it down in seconds.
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
		
		// The offset wraps to exactly 0 and drops any overshoot past 1.0.
		if (rightFanOffset > 1.0f) {
			rightFanOffset = 0;
		}
		
		leftFanOffset += leftFanV * dt;
		if (leftFanOffset < 0) {
			leftFanOffset = 1.0f;
		}
	}
}
