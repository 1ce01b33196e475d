/*
 * Runs the game simulation in endless rounds: a new boat rocks while the aim sweeps, shoot creates
 * the droid and starts the boat, then the flight runs until the droid falls. Each step measures
 * real elapsed time and sleeps about 5 ms.
 */
package com.galvoto.game.jump;

import android.os.SystemClock;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

public class Server extends Thread
{
	public static Server singleton = null;
	
	public Boat boat = null;
	public volatile Droid droid =null;
	
	public float shootAngle = 0f;
	private volatile boolean shooted = false;
	
	private long lastTickTime=0;
	
	public void mainLoop()
	{
		for(;;)
		{
			droid=null;
			shooted=false;
			boat = new Boat();
			
			shootLoop();
			
			lastTickTime = SystemClock.uptimeMillis();
			flyLoop();
		}
	}
	
	private void shootLoop()
	{
		 while(!shooted)
		 {
			 // The aim sweeps 1.1 degrees per step and wraps at 360.
			 shootAngle += 1.1f;
			 if(shootAngle>=360) shootAngle = 0;
			 
			 long time=SystemClock.uptimeMillis();
			 float deltaTime = ((float)time-lastTickTime)/1000f;
			 lastTickTime=time;
			 boat.process(deltaTime);
			 
			 try
			 {
				 sleep(5);
			 }
			 catch(InterruptedException e)
			 {
				 
			 }
		 }
	}
	
	private void flyLoop()
	{
		while(!droid.fallen)
		{
			 long time=SystemClock.uptimeMillis();
			 float deltaTime = ((float)time-lastTickTime)/1000f;
			 lastTickTime=time;
			 droid.moove(deltaTime);
			 // Boat updates happen under both locks, taken in the same order as
			 // GameRenderer.drawSceneSync.
			 synchronized(boat)
			 {
				 synchronized(droid)
				 {
					 boat.process(deltaTime);
				 }
			 }
			 
			 try
			 {
				 sleep(5);
			 }
			 catch(InterruptedException e)
			 {
				 
			 }
		}
	}
	
	public void shoot()
	{
		if(!shooted)
		{
			// Angles in the lower half are mirrored upward, e.g. 270 becomes 90 and 200 becomes
			// 160.
			if(shootAngle>180) shootAngle=360-shootAngle;
			droid=new Droid(shootAngle);
			shooted=true;
			boat.startMoove();
			SoundHelper.playSound(R.raw.cannon);
		}
	}
	
};
