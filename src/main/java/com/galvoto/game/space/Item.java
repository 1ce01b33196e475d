package com.galvoto.game.space;

import java.util.ArrayList;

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

	/**
	 * Collects the first item whose hit box holds (x, y): runs its action and removes it, holding
	 * the list's lock as the renderers do while they draw it. Returns whether one was collected.
	 */
	public static boolean collect(ArrayList<Item> itemList, float x, float y) {
		synchronized (itemList) {
			for (int i = 0; i < itemList.size(); i++) {
				Item item = itemList.get(i);
				
				if ((y < (item.height + item.width)) && (y > (item.height - item.width)) && (x > -item.width) && (x < item.width)) {
					item.action();
					// The return right after remove(i) keeps indices from shifting mid-loop. At
					// most one item is collected per step.
					itemList.remove(i);
					return true;
				}
			}
		}
		return false;
	}
}
