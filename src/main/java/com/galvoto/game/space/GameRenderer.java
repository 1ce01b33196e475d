/*
 * Draws each frame with OpenGL ES 1.0 fixed-function calls, reading state that the Server thread
 * changes. The view is one unit wide and as tall as the screen aspect allows, and it follows the
 * droid once the droid passes y 0.5. Each frame draws the tiled background with wall fans, the
 * cannon, the items under the list's lock and the droid. It then adds a tap hint before launch and
 * a blinking speed-up hint while charges remain. Sprites load when the surface is created, and the
 * size from onSurfaceChanged sets the aspect used by every projection. Two toggles timed on the
 * uptime clock flicker the fans and blink the hint.
 */
package com.galvoto.game.space;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.galvoto.game.Img;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Milliseconds between toggles of the speed-up hint.
	 */
	private static final long spaceModeBlinkRate = 500;
	public static GameRenderer singleton = null;
	
	public Img droidImg = null;
	public Img droidspaceImg = null;
	public Img bg = null;
	public Img canon = null;
	public Img fan = null;
	public Img tap = null;
	public Img starImg = null;
	public Img speedUp = null;
	public Img jumpscaleImg = null;
	
	private long blinkLrt = 0; //Last Rendered Timestamp
	private boolean needShowBlink = true;
	
	
	/**
	 * rot_rate is in milliseconds; fan_rot flips once more than 40 ms have passed, mirroring the
	 * fan sprites.
	 */
	private long rot_time = 0;
	private long rot_rate = 40;
	boolean fan_rot = false;
	
	private float w = 0, h = 0;

	public GameRenderer(Context context) {
		singleton = this;
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		System.gc();

		setCommonGLConfig(gl);

		droidImg = new Img(gl, "droid.png");
		droidspaceImg = new Img(gl, "droid_space.png");
		
		canon = new Img(gl, "canon_space.png");
		tap = new Img(gl, "tap.png");
		speedUp = new Img(gl, "speedUp.png");
		starImg = new Img(gl, "star.png");
		
		fan = new Img(gl, "jump_space.png");
		
		bg = new Img(gl, "bg_space.png");
		
		jumpscaleImg = new Img(gl, "jumpscale.png");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Nothing is drawn until the Server instance exists; the draws below read its fields
		// without further checks.
		if (Server.singleton != null) {
		Droid droid = Server.singleton.droid;
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		if (droid == null) {
			gl.glOrthof(-0.5f, 0.5f, 0, h/w, -1, 1);
		} else {
			// Once past 0.5 the view slides with the droid, keeping it 0.5 above the bottom edge:
			// at y 3 and aspect 1.5, the range is 2.5 to 4.0.
			if (droid.y < 0.5f) {
				gl.glOrthof(-0.5f, 0.5f, 0, h/w, -1, 1);
			} else {
				float y1 = -0.5f + droid.y;
				float delta = h / w - 0.5f;
				float y2 = droid.y + delta;
				
				gl.glOrthof(-0.5f, 0.5f, y1, y2, -1, 1);
			}
		}


		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		//bg
		renderBg(gl);		
		
		//canon
		renderCanon(gl);
		
		// items
		synchronized (Server.singleton.itemList) {
		// Drawn under the list's lock because the Server thread collects and clears items at the
		// same time.
		renderItems(gl);
		}
		
		renderDroid(gl);
		
		renderTap(gl);
		
		renderSpeedUp(gl);

		}
	}

	private void renderItems(GL10 gl) {
		for (int i = 0; i < Server.singleton.itemList.size(); i++) {
			Item item = Server.singleton.itemList.get(i);
			item.draw(gl);
		}
	}


	private void renderTap(GL10 gl) {
		if (Server.singleton.droid == null ) {	
			
			gl.glPushMatrix();
			gl.glTranslatef(0, 0.7f, 0);
			gl.glScalef(0.5f, 0.5f, 0.5f);
			gl.glRotatef(180, 0, 0, 1);
			tap.render(gl);	
			gl.glPopMatrix();				
		} 
	}


	private void renderSpeedUp(GL10 gl) {
		if (Server.singleton.droid != null && Server.singleton.droid.spaceModeNum != 0) {
			long crt = SystemClock.uptimeMillis();
	
			// Visibility toggles after more than 500 ms, so the hint blinks with a period of about
			// a second.
			long dt = crt - blinkLrt;
			if (dt > spaceModeBlinkRate) {
				needShowBlink = !needShowBlink;
				blinkLrt = crt;
			}
			
			if (needShowBlink) {
				// Resets to the unscrolled projection so the hint stays at 80% of screen height at
				// any droid height; it is drawn last, and the next frame rebuilds the projection.
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				gl.glOrthof(-0.5f, 0.5f, 0, h/w, -1, 1);
	
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPushMatrix();
				gl.glLoadIdentity();
				float y = h/w * 0.8f ;
				gl.glTranslatef(0, y, 0);
				gl.glScalef(0.5f, 0.5f, 0.5f);
				gl.glRotatef(180, 0, 0, 1);
				
				speedUp.render(gl);	
				gl.glPopMatrix();
			}
		}	
	}

	private void renderBg(GL10 gl) {
		long crt = SystemClock.uptimeMillis();
		long dt = crt - rot_time;
		
		if (dt > rot_rate) {
			rot_time = crt;
			fan_rot = !fan_rot;
		}
		
		// dy is the whole-unit floor of the droid's height, so every tile and fan keeps its place
		// within its unit as the view scrolls.
		float dy = 0;
		if (Server.singleton.droid != null)
			dy = (float) Math.floor(Server.singleton.droid.y);
		// Fans sit just outside the walls, at ±0.33.
		float x2 = Droid.bound + 0.03f;
		gl.glPushMatrix();
		gl.glTranslatef(0, dy, 0);
		// Four background copies centred at dy - 0.5, dy + 0.5, dy + 1.5 and dy + 2.5 cover the
		// view.
		gl.glPushMatrix();
		gl.glTranslatef(0, 0.5f, 0);
		bg.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(0, -0.5f, 0);
		bg.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(0, 1.5f, 0);
		bg.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(0, 2.5f, 0);
		bg.render(gl);
		gl.glPopMatrix();
		
		
		//fans	
		FanManager fm = FanManager.singleton;
		
		// The offset marks the fan's lower edge, matching the [offset, offset + d] hit window in
		// FanManager.blow. The sprite is centred one radius above it.
		float to = fm.getRadius();
		
		// Sprite height is 0.1 less than the hit window: 0.2 normally, 0.35 when the fans are
		// scaled by 1.5.
		float scale = fm.getDiameter() - 0.1f;
		
		gl.glPushMatrix();
		gl.glTranslatef(x2, fm.rightFanOffset + FanManager.rightFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
	    }
		
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(-x2, fm.leftFanOffset + FanManager.leftFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
	
		gl.glPushMatrix();
		// Each fan repeats at -2, -1, 0, +1 and +2 units around dy, matching blow, which tests
		// only the height within a unit.
		gl.glTranslatef(x2, -1 + fm.rightFanOffset + FanManager.rightFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(-x2, -1 + fm.leftFanOffset + FanManager.leftFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(x2, -2 + fm.rightFanOffset + FanManager.rightFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(-x2, -2 + fm.leftFanOffset + FanManager.leftFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		
		gl.glPushMatrix();
		gl.glTranslatef(x2, 1 + fm.rightFanOffset + FanManager.rightFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(-x2, 1 + fm.leftFanOffset + FanManager.leftFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		
		gl.glPushMatrix();
		gl.glTranslatef(x2, 2 + fm.rightFanOffset + FanManager.rightFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(-x2, 2 + fm.leftFanOffset + FanManager.leftFanHeight + to, 0);
		if (fan_rot) {
			gl.glRotatef(180, 0, 1, 0);
		}
		gl.glScalef(0.2f, scale, 1);
		fan.render(gl);
		gl.glPopMatrix();
		
		gl.glPopMatrix();//dy
	}


	private void renderDroid(GL10 gl) {
		Droid droid = Server.singleton.droid;
		if (droidImg != null && droid != null){
			// Same heading as Droid.countRotate, recomputed from vx and vy; the extra 90 degrees
			// lines the sprite up with it.
			float norm = (float) Math.sqrt(droid.vx * droid.vx + droid.vy * droid.vy);
			float sa = droid.vy / norm;
			float ca = droid.vx / norm;
			float r = (float) (Math.acos(ca) * 180 / 3.14f);
			
			if (sa < 0) {
				r = 360 - r;
			}
			
			gl.glPushMatrix();
			gl.glTranslatef(droid.x, droid.y, 0);
			gl.glRotatef(r + 90, 0, 0, 1);
			gl.glScalef(0.1f, 0.1f, 1);
			if (droid.spaceMode) {
				droidspaceImg.render(gl);
			} else {
				droidImg.render(gl);
			}
			gl.glPopMatrix();
		}
	}


	private void renderCanon(GL10 gl) {
		gl.glPushMatrix();
		gl.glScalef(0.3f, 0.3f, 1);
		float angle = Server.singleton.shootAngle;
		// Angles past 180 are folded as in Server.shoot, so the cannon points where the droid will
		// leave.
		if (angle > 180) {
			angle = 360 - angle;
		}
		gl.glRotatef(90 + angle, 0, 0, 1);
		canon.render(gl);
		gl.glPopMatrix();
	}


	public static void setCommonGLConfig(GL10 gl) {
		gl.glDisable(GL10.GL_DITHER);
		
		gl.glHint(
				GL10.GL_PERSPECTIVE_CORRECTION_HINT,
				GL10.GL_FASTEST
		);
		
		gl.glShadeModel(GL10.GL_FLAT);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Alpha test with GL_GREATER 0 discards fully transparent texels, so sprites show their
		// shapes without blending.
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0.0f, 0.0f, 0.5f, 1.0f);
		
		initTexParameters(gl);
	}

	public static void initTexParameters(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// Texture parameters apply to the texture bound at the time of the call.
		gl.glTexParameterf(
				GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
	
		gl.glTexParameterf(
				GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		
		// GL_REPLACE draws texels as they are, ignoring vertex colour.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV,
				GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Stored as floats so h/w gives a fractional aspect ratio.
		w = width;
		h = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-0.5f, 0.5f, 0, h/w, -1, 1);
	}

}
