package com.galvoto.game.cannon;

/**
 * The cannon, which climbs the shaft: y is its height.
 */
public class Cannon {
	public float y = 0;
}
