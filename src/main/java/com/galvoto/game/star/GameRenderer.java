/*
 * Draws the star game as the classic renderer does, and adds the star sprite, loaded after the
 * base sprites, at each star still in the star server's list.
 */
package com.galvoto.game.star;

import android.content.Context;

import com.galvoto.game.Img;
import com.galvoto.game.space.Item;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The classic renderer, which also draws the stars still in place.
 */
public class GameRenderer extends com.galvoto.game.classic.GameRenderer {
	private Img starImg = null;

	public GameRenderer(Context context) {
		super(context);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		starImg = new Img(gl, "star.png");
	}

	@Override
	protected void renderItems(GL10 gl) {
		// The server thread fills and clears this list under the same lock, so drawing never walks
		// it while it changes.
		synchronized (Server.singleton.itemList) {
			for (Item star : Server.singleton.itemList) {
				// Each star sits at x 0, the middle of the shaft, at its own height.
				draw(gl, starImg, 0, star.height, 0.2f, 0.2f, 0);
			}
		}
	}
}
