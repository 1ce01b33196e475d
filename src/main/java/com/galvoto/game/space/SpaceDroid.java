/*
 * Item that, once collected, plays a sound and gives the current droid one more space-mode charge;
 * it is drawn as the space-droid sprite, flipped, at its height.
 */
package com.galvoto.game.space;

import com.galvoto.game.R;
import com.galvoto.game.SoundHelper;

import javax.microedition.khronos.opengles.GL10;

public class SpaceDroid extends Item {
	public SpaceDroid(float h) {
		super(h);
	}
	
	@Override
	public void action() {
		SoundHelper.playSound(R.raw.scale);
		Server.singleton.droid.spaceModeNum++;
		
	}
	
	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(0, height, 0);
		gl.glRotatef(180, 0, 0, 1);
		gl.glScalef(0.2f, 0.2f, 1);
		GameRenderer.singleton.droidspaceImg.render(gl);
		gl.glPopMatrix();
		

	}
}
