package com.galvoto.game.star;

import com.galvoto.game.StarGameActivity;
import com.galvoto.game.space.Item;

import java.util.ArrayList;

/**
 * The classic game, with stars placed up the shaft at each flight, as the space server places its
 * items. Records go to the star screen.
 */
public class Server extends com.galvoto.game.classic.Server {

	public static Server singleton = null;

	/**
	 * The stars still in place.
	 */
	public ArrayList<Item> itemList = new ArrayList<Item>();

	@Override
	protected void flyLoop() {
		synchronized (itemList) {
			for (int i = 1; i <= 50; i++) {
				itemList.add(new Item(i * 1.2f));
			}
		}
		super.flyLoop();
		synchronized (itemList) {
			itemList.clear();
		}
	}

	@Override
	protected Droid launch(float angle) {
		return new Droid(angle);
	}

	@Override
	protected int getRecord() {
		return StarGameActivity.singleton.getRecord();
	}

	@Override
	protected void newRecord(int record) {
		StarGameActivity.singleton.newRecord(record);
	}
}
