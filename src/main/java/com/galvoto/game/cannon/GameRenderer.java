package com.galvoto.game.cannon;

import android.content.Context;

/**
 * The classic renderer, which draws the cannon at the height that the cannon server gives.
 */
public class GameRenderer extends com.galvoto.game.classic.GameRenderer {

	public GameRenderer(Context context) {
		super(context);
	}
}
