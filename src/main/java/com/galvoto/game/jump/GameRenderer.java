/*
 * Draws the game with OpenGL ES 1.x from the state in Server.singleton. A camera follows the
 * boat's height and draws the background, boat, canon and droid, then the tap hint and side
 * buttons in fixed screen space. The world is one unit wide, from -0.5 to 0.5, so the visible
 * height equals the screen's height-to-width ratio.
 */
package com.galvoto.game.jump;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galvoto.game.Img;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
	private Img droidImg=null;
	private Img bg=null;
	private Img canon=null;
	private Img tap=null;
	private Img boatImg=null;
	private Img leftButtonImg=null;

	public GameRenderer(Context context)
	{
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		setCommonGLConfig(gl);
		droidImg=new Img(gl,"droid.png");
		canon=new Img(gl,"canon.png");
		tap=new Img(gl,"tap.png");
		bg=new Img(gl,"bg_classic.png");
		boatImg=new Img(gl,"boat.png");
		leftButtonImg=new Img(gl,"leftButton.png");
	}
	
	private float width=0f,height=0f;
	
	public void onDrawFrame(GL10 gl)
	{
		// Before the shot there is no droid, so drawing runs without locks; once both exist,
		// drawSceneSync locks boat then droid, matching the order in Server.flyLoop, so positions
		// are read together.
		if(Server.singleton.boat==null || Server.singleton.droid==null) drawSceneAsync(gl);
		else drawSceneSync(gl);
	}
	
	public void drawSceneAsync(GL10 gl)
	{
		Boat boat=Server.singleton.boat;
		gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    if(boat==null)
	    	gl.glOrthof(-0.5f, 0.5f, 0f, height/width, -1f,1f);
	    else gl.glOrthof(-0.5f, 0.5f, boat.y, boat.y+height/width, -1f,1f);
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity();
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    renderBg(gl);
		renderBoat(gl);
		renderCanon(gl);
		renderDroid(gl);
	    renderTap(gl);
	    renderButtons(gl);
	}
	
	public void drawSceneSync(GL10 gl)
	{
		final Boat boat=Server.singleton.boat;
		gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    // The projection's bottom edge is the boat's height, so the view scrolls up with the boat.
	    synchronized(boat)
	    {
	    	synchronized(Server.singleton.droid)
	    	{
	    	    gl.glOrthof(-0.5f, 0.5f, boat.y,boat.y+height/width, -1f,1f);
			    gl.glMatrixMode(GL10.GL_MODELVIEW);
			    gl.glLoadIdentity();
			    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			    
			    renderBg(gl);
				renderBoat(gl);
				renderCanon(gl);
				renderDroid(gl);
	    	}
	    }
	    // The overlays are drawn after the locks are released, and renderTap only checks droid for
	    // null.
	    renderTap(gl);
	    renderButtons(gl);
	}
	
	
	private void renderBoat(GL10 gl)
	{
		Boat boat=Server.singleton.boat;
		if(boat!=null)
		{
			gl.glPushMatrix();
		    gl.glTranslatef(boat.x,boat.y,0f);
		    // The tilt is applied about the boat's position, after the translation.
		    gl.glRotatef(boat.angle, 0f, 0f, 1f);
		    float scale=0.2f;
		    gl.glScalef(scale, scale, scale);
		    boatImg.render(gl);
			gl.glPopMatrix();
		}
	}
	
	
	private void renderButtons(GL10 gl)
	{
		// The camera projection is pushed and replaced with a fixed one starting at 0, so the
		// buttons stay put while the world scrolls; the pop restores it.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(-0.5f, 0.5f, 0f, height/width, -1f,1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		renderLeftButton(gl);
		renderRightButton(gl);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		
	}
	
	private void renderLeftButton(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(-0.4f, 0.1f, 0f);
		// The left button reuses the same image, turned 180 degrees.
		gl.glRotatef(180f, 0f, 0f, 1f);
		float scale=0.2f;
		gl.glScalef(scale, scale, scale);
		leftButtonImg.render(gl);
		gl.glPopMatrix();
	}
	
	private void renderRightButton(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(0.4f, 0.1f, 0f);
		float scale=0.2f;
		gl.glScalef(scale, scale, scale);
		leftButtonImg.render(gl);
		gl.glPopMatrix();
	}
	
	
	private void renderTap(GL10 gl)
	{
		// The hint shows only while no droid has been fired.
		if(Server.singleton.droid==null)
		{
			gl.glPushMatrix();
			gl.glTranslatef(0f, 0.7f, 0f);
			float scale = 0.5f;
			gl.glScalef(scale, scale, scale);
			gl.glRotatef(180f, 0f, 0f, 1f);
			tap.render(gl);
			gl.glPopMatrix();
		}
	}
	
	private void renderBg(GL10 gl)
	{
		if(bg!=null)
		{
			float offset=0f;
			if(Server.singleton.boat!=null)
			{
				// The copies are placed from the whole-number part of the boat's height, e.g. y
				// 3.7 gives offset 3 and copies at 2.5, 3.5, 4.5 and 5.5, so they move in whole
				// steps while the camera scrolls smoothly.
				offset=(float) Math.floor(Server.singleton.boat.y);
			}
			
			gl.glPushMatrix();
			gl.glTranslatef(0f, offset, 0f);
			
			gl.glPushMatrix();
			gl.glTranslatef(0f, 0.5f, 0f);
			bg.render(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(0f, -0.5f, 0f);
			bg.render(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(0f, 1.5f, 0f);
			bg.render(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(0f, 2.5f, 0f);
			bg.render(gl);
			gl.glPopMatrix();
			
			gl.glPopMatrix();
		}
	}
	
	private void renderDroid(GL10 gl)
	{
		Droid droid =Server.singleton.droid;
		if(droidImg!=null && droid!=null)
		{
			// This is the same heading as Droid.countRotate, recomputed from velocity; the extra
			// 90 degrees turns the image to face along it.
			float scalar = (float)Math.sqrt(droid.vx*droid.vx + droid.vy*droid.vy);
			float sinAlpha=droid.vy/scalar;
			float cosAlpha=droid.vx/scalar;
			float rotate = (float) ((Math.acos(cosAlpha)*180.0)/3.14f);
			if(sinAlpha<0) rotate=360f-rotate;
			gl.glPushMatrix();
			gl.glTranslatef(droid.x, droid.y, 0f);
			gl.glRotatef( 90f+rotate,0f, 0f, 1f);
			float scale=0.1f;
			gl.glScalef(scale, scale, 1f);
			droidImg.render(gl);
			gl.glPopMatrix();
		}
	}
	
	private void renderCanon(GL10 gl)
	{
		gl.glPushMatrix();
		
		gl.glScalef(0.3f, 0.3f, 1f);
		float angle=Server.singleton.shootAngle;
		// Angles past 180 are mirrored as in Server.shoot, so the barrel shows where the droid
		// will fire, e.g. 200 draws as 160.
		if(angle>180) angle=360-angle;
		gl.glRotatef(90f+angle, 0f, 0f, 1f);
		
		canon.render(gl);
		
		gl.glPopMatrix();
	}
	
	private void setCommonGLConfig(GL10 gl)
	{
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		gl.glShadeModel(GL10.GL_FLAT);
		// With depth testing off, layering follows draw order, so the background comes first; the
		// alpha test drops fully transparent texels.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glClearColor(0f, 0f, 0.5f, 1f);
		initTexParameters(gl);
	}
	
	public void initTexParameters(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// REPLACE draws texture colours as they are, ignoring vertex colour.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);				
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// The size is kept for the projections built each frame.
		this.width=width;
		this.height=height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    gl.glOrthof(-0.5f, 0.5f, 0f, height/width, -1f,1f);
	}
};
