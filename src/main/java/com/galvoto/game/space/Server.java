/*
 * Runs the game round by round. shootLoop sweeps the aim and animates the fans until shoot creates
 * a droid. flyLoop then adds items and steps droid and fans about every 5 ms by elapsed real time
 * until the droid falls, then clears the items. The renderer and items read droid, shootAngle and
 * itemList from other threads.
 */
package com.galvoto.game.space;

import android.os.SystemClock;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

import java.util.ArrayList;

public class Server extends Thread {
	
	public static Server singleton = null;
	private FanManager fm = null;
	
	public volatile Droid droid = null;
	public float shootAngle = 0;
	private volatile boolean shooted = false;
	
	private long lrt = 0; //Last Rendered Time Stamp
	
	public ArrayList<Item> itemList = new ArrayList<Item>();

	public Server() {
		Server.singleton = this;
		fm = new FanManager();
	}

	public void mainLoop() {
		while(true) {
			droid = null;
			shooted = false;
			
			shootLoop();
			
			// Reset before flying so the first step's dt covers only time since launch, not the
			// aiming wait.
			lrt = SystemClock.uptimeMillis();
			flyLoop();
			
			fm.scaleNormal();
		
		
		}
	}

	
	private void shootLoop() {
		while(!shooted) {
			// About 1.1 degrees per pass of roughly 5 ms.
			shootAngle  += 1.1f;
			if (shootAngle >= 360) shootAngle = 0;
			
			long crt = SystemClock.uptimeMillis();
			long dt = crt - lrt;
			lrt =crt;
			
			fm.processFan(dt / 1000.0f);
			
			try {
				sleep(5);
			} catch (InterruptedException e) {	
			}
		}
	}
	
	private void flyLoop() {
		addItems();
		
		// shoot sets droid before shooted, so droid is set here.
		while(!droid.fallen) {
			
			long crt = SystemClock.uptimeMillis();
			long dt = crt - lrt;
			lrt =crt;
			
			droid.moove(dt);
			fm.processFan(dt / 1000.0f);
			
			try {
				sleep(5);
			} catch (InterruptedException e) {}
			
		}
		// Same lock the renderer holds while drawing items.
		synchronized(itemList) {
		itemList.clear();
		}
	}

	private void addItems() {
		// Heights are in world units, while records count tenths, so the first item sits at a
		// record of 107.
		itemList.add(new JumpScale(10.7f));
		itemList.add(new SpaceDroid(15.7f));
		itemList.add(new JumpScale(50.7f));
		itemList.add(new SpaceDroid(60.7f));
		
		itemList.add(new JumpScale(100.7f));
		itemList.add(new SpaceDroid(120.7f));
		itemList.add(new JumpScale(150.7f));
		itemList.add(new SpaceDroid(160.7f));
		
		itemList.add(new JumpScale(200.7f));
		itemList.add(new SpaceDroid(210.7f));
		itemList.add(new JumpScale(250.7f));
		itemList.add(new SpaceDroid(271.7f));
		
		itemList.add(new JumpScale(300.7f));
		itemList.add(new SpaceDroid(330.7f));
		
		
	}

	public void shoot() {
		if (!shooted) {
			if (shootAngle > 180) shootAngle = 360 - shootAngle;
			droid = new Droid(shootAngle);
			shooted = true;
			
			SoundHelper.playSound(R.raw.cannon);
		}
	}
}
