package com.galvoto.game.space;

import javax.microedition.khronos.opengles.GL10;

/**
 * A collectible placed at a height. width is the half-size of its hit box on both axes. action and
 * draw do nothing by default.
 */
public class Item {
	public float width = 0.1f;
	public float height = 0;
	
	public Item(float h) {
		height = h;
	}

	public void action() {
		
		
	}

	public void draw(GL10 gl) {
		
	}
}
