/*
 * Flies the launched droid as a projectile: moove applies gravity, updates its heading and
 * resolves contact. It bounces off side walls at plus or minus bound, and at the boat's height it
 * either rebounds off the boat or ends the flight with fallen set. The best height is tracked and
 * saved on a fall.
 */
package com.galvoto.game.jump;

import com.galvoto.game.JumpGameActivity;
import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

public class Droid 
{
	public static float g=-1.5f;
	public static float v0=2f;
	public static float bound=0.3f;
	public static float fanDiameter=0.3f;
	public static float wallAcceleration=-0.91f;
	public static float boatSpeedUp=1.5f;
	
	private int currentRecord=0;
	public int starNum=0;
	
	public Droid(float alpha)
	{
		this.alpha=alpha;
		// The launch angle is in degrees, and 3.14 stands for pi in the radian conversion.
		cosAlpha = (float)Math.cos(alpha*3.14f/180f);
		sinAlpha = (float)Math.sin(alpha*3.14f/180f);
		vx=v0*cosAlpha;
		vy=v0*sinAlpha;
		currentRecord=JumpGameActivity.singleton.getRecord();
		y=0.1f;
	}
	
	public float rotate=0f;
	
	private boolean up=true;
	
	public boolean fallen=false;
	
	public float x=0f,y=0f,vx=0f,vy=0f,cosAlpha=0f,sinAlpha=0f,alpha=0f;
	
	public void moove(float deltaTime)
	{
		float newX = x+vx*deltaTime, newY=y+vy*deltaTime;
		vy+=g*deltaTime;

		countRotate();
		checkBounds(newX, newY);
	}	
	private void checkBounds(float newX,float newY)
	{
		// The record is the height in tenths, truncated, e.g. y 2.37 gives 23.
		if((int)(y*10)>currentRecord)
		{
			currentRecord=(int)(y*10);
		}
		if(newY<Server.singleton.boat.y+0.06f)
		{
			handleFall();
		}
		else y=newY;
		
		if(Math.abs(newX)>=bound)
		{
			if(newX>0) x=bound;
			else x=-bound;
			handleIntersectionWithWall();
		}
		else x=newX;
	}
	
	private void handleFall()
	{
		final Boat boat = Server.singleton.boat;
		
		// The droid is caught only within one radius of the boat's centre, and the rebound grows
		// with boat speed, e.g. v 2.5 gives a loss of 2/7 ≈ 0.29 and vy ≈ 3.71, while the boat's
		// tilt pushes vx sideways.
		if(x>boat.x-Boat.radius && x<boat.x+Boat.radius)
		{
			float angle = (float)(boat.angle*Math.PI/180f);
			y=boat.y+0.10f;
			float speedLose = (boat.v-0.5f)/7f;
			if(boat.v>3) speedLose = (boat.v-0.5f)/9f;
			vy=boatSpeedUp+boat.v-speedLose;
			vx+=-Math.sin(angle);
			SoundHelper.playSound(R.raw.up);
		}
		else
		{
			if(JumpGameActivity.singleton.getRecord()<currentRecord)
			{
				JumpGameActivity.singleton.newRecord(currentRecord);
				SoundHelper.playSound(R.raw.app);
			}
			else SoundHelper.playSound(R.raw.fall);
			fallen=true;
			y=0;
		}
	}

	private void countRotate()
	{
		float scalar = (float)Math.sqrt(vx*vx + vy*vy);
		sinAlpha=vy/scalar;
		cosAlpha=vx/scalar;
		rotate = (float) ((Math.acos(cosAlpha)*180.0)/3.14f);
		if(sinAlpha<0) rotate=360f-rotate;
	}

	private void handleIntersectionWithWall()
	{
		// -0.91 reverses the sideways speed and keeps 91% of it.
		vx*=wallAcceleration;	
	}


};
