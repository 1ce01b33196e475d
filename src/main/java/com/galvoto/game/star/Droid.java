package com.galvoto.game.star;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;
import com.galvoto.game.space.Item;

/**
 * The classic droid, which collects the stars it passes through. Stars are the charges that
 * speed-ups spend.
 */
public class Droid extends com.galvoto.game.classic.Droid {

	public int starNum = 0;

	public Droid(float angle) {
		super(angle, 0);
	}

	@Override
	public void moove(float dt) {
		super.moove(dt);
		if (Item.collect(Server.singleton.itemList, x, y)) {
			starNum++;
			SoundHelper.playSound(R.raw.gotstar);
		}
	}

	@Override
	public void speedUp() {
		if (starNum > 0) {
			starNum--;
			super.speedUp();
		}
	}
}
