package com.galvoto.game.classic;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galvoto.game.Img;
import com.galvoto.game.space.FanManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the classic, star and cannon games: the background, the fans on both walls, the cannon at
 * its height, the droid and the 'tap' hint. The world is 1.0 wide, from x -0.5 to 0.5, and h/w
 * tall in view.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	private Img droidImg = null;
	private Img bg = null;
	private Img canon = null;
	private Img fan = null;
	private Img tap = null;

	private float w = 0, h = 0;

	public GameRenderer(Context context) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		com.galvoto.game.space.GameRenderer.setCommonGLConfig(gl);

		droidImg = new Img(gl, "droid.png");
		bg = new Img(gl, "bg_classic.png");
		canon = new Img(gl, "canon.png");
		fan = new Img(gl, "jump_space.png");
		tap = new Img(gl, "tap.png");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Server server = Server.singleton;
		if (server == null) return;
		Droid droid = server.droid;

		// The view follows the droid, or the cannon while no droid is out, once it is above 0.5,
		// keeping it 0.5 above the bottom.
		float followed = (droid != null) ? droid.y : server.cannonHeight();
		float bottom = (followed < 0.5f) ? 0 : followed - 0.5f;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-0.5f, 0.5f, bottom, bottom + h / w, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Background tiles and fans repeat every unit, from the unit below the view up.
		float dy = (float) Math.floor(bottom);
		for (int i = -1; i <= 2; i++) {
			draw(gl, bg, 0, dy + i + 0.5f, 1, 1, 0);
		}
		// Each fan's window starts at its offset, as in FanManager.blow, and the sprite is centred on
		// it.
		FanManager fm = FanManager.singleton;
		float x2 = Droid.bound + 0.03f;
		float scale = fm.getDiameter() - 0.1f;
		for (int i = -1; i <= 2; i++) {
			draw(gl, fan, x2, dy + i + fm.rightFanOffset + FanManager.rightFanHeight + fm.getRadius(), 0.2f, scale, 0);
			draw(gl, fan, -x2, dy + i + fm.leftFanOffset + FanManager.leftFanHeight + fm.getRadius(), 0.2f, scale, 0);
		}

		renderItems(gl);

		// The cannon shows the launch angle, mirrored into 0..180 as Server.shoot does.
		float angle = server.shootAngle;
		if (angle > 180) angle = 360 - angle;
		draw(gl, canon, 0, server.cannonHeight(), 0.3f, 0.3f, 90 + angle);

		if (droid != null) {
			// The image turns along the velocity.
			float heading = (float) Math.toDegrees(Math.atan2(droid.vy, droid.vx));
			draw(gl, droidImg, droid.x, droid.y, 0.1f, 0.1f, 90 + heading);
		} else {
			draw(gl, tap, 0, bottom + 0.7f, 0.5f, 0.5f, 180);
		}
	}

	/**
	 * Draws what a game places in the shaft; the classic game places nothing.
	 */
	protected void renderItems(GL10 gl) {
	}

	/**
	 * Draws img centred at (x, y), turned by angle degrees and scaled by sx and sy.
	 */
	protected void draw(GL10 gl, Img img, float x, float y, float sx, float sy, float angle) {
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(sx, sy, 1);
		img.render(gl);
		gl.glPopMatrix();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		w = width;
		h = height;
		gl.glViewport(0, 0, width, height);
	}
}
