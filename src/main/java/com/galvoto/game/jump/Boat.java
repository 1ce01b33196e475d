/*
 * Simulates the boat: process first swings a rocking tilt between -maxAngle and maxAngle degrees,
 * then moves it forward, which speeds up only after startMoove sets v and a, and keeps sideways x
 * within -0.25 to 0.25.
 */
package com.galvoto.game.jump;

import android.os.SystemClock;

public class Boat 
{
	public static final float radius = 0.11f;
	public static final float diameter = radius*2f;
	public static final float maxAngle = 10f;
	
	public float x=0.2f,y=0f,angle=0f,w=15f;
	public float a=0f;
	private long lastTickTime = 0;
	public float v=0;
	public static final float maxSpeed=4f;
	public static final float mooveValue=0.013f;
	
	public float vx=0f;
	
	public long startMooveTime = -1;

	public Boat()
	{
		lastTickTime = SystemClock.uptimeMillis();
	}

	public void process(float deltaTime)
	{
		processAngle(deltaTime);
		processMoove(deltaTime);
	}

	public void processMoove(float deltaTime)
	{
		y+=v*deltaTime;
		// Speed rises only while under maxSpeed, so one step may overshoot it slightly.
		if(v<maxSpeed) v+=a*deltaTime;
		
		x+=vx*deltaTime;
		if(x<-0.25f) x = -0.25f;
		else if(x>0.25f) x = 0.25f;
	}
	
	public void processAngle(float deltaTime)
	{
		angle+=w*deltaTime;
		// At either limit the tilt is clamped and w flips sign, e.g. 9.9 rising past 10 clamps to
		// 10 and w becomes -15.
		if(w>0)
		{
			if(angle > maxAngle)
			{
				angle = maxAngle;
				w*=-1f;
			}
		}
		else
		{
			if(angle < -maxAngle)
			{
				angle = -maxAngle;
				w*=-1f;
			}
		}
	}
	
	
	public void startMoove()
	{
		startMooveTime=SystemClock.uptimeMillis();
		v=0.5f;
		a=0.1f;
	}
	
	public void mooveLeft()
	{
		x-=mooveValue;
		if(x<-0.25f) x=-0.25f;
	}
	
	public void mooveRight()
	{
		x+=mooveValue;
		if(x>0.25f) x=0.25f;
	}
};
