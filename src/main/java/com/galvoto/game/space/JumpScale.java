/*
 * Item that, once collected, plays a sound and enlarges the fans 1.5 times for 11 seconds; it is
 * drawn with the fan sprite at its height.
 */
package com.galvoto.game.space;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

import javax.microedition.khronos.opengles.GL10;

public class JumpScale extends Item {
	
	public JumpScale(float h) {
		super(h);
	}

	@Override
	public void action() {
		SoundHelper.playSound(R.raw.scale);
		
		FanManager.singleton.scale(1.5f, 11.0f);
	}

	@Override
	public void draw(GL10 gl) {
			gl.glPushMatrix();
			gl.glTranslatef(0, height, 0);
			gl.glScalef(0.2f, 0.3f, 1);
			GameRenderer.singleton.fan.render(gl);
			gl.glPopMatrix();
			

		}
}
