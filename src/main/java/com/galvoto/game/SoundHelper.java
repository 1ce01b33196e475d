/*
 * Static front for one shared SoundManager that loads the game's raw sounds and gates each play
 * call on a cached sound-on flag taken from Options.
 */
package com.galvoto.game;

import android.content.Context;

public class SoundHelper 
{
	private static SoundManager sm = null;
	private static boolean soundOn = true;
	public static void init(Context context)
	{
		sm = new SoundManager();
		sm.initSounds(context);
		sm.addSound(R.raw.app);
		sm.addSound(R.raw.cannon);
		sm.addSound(R.raw.fall);
		sm.addSound(R.raw.fanf);
		sm.addSound(R.raw.up);
		sm.addSound(R.raw.speedup);
		sm.addSound(R.raw.reload);
		sm.addSound(R.raw.electro);
		sm.addSound(R.raw.scale);
		sm.addSound(R.raw.gotstar);
		// playSound reads this cached copy rather than Options.
		soundOn = Options.isSoundOn(context);
	}
	public static void playSound(int index) 
	{
		// index must be one of the resource ids added in init.
		if (soundOn && sm != null)
			sm.playSound(index);
	}
	
	public static void playSound(int index, int priority, int loop) 
	{
		if (soundOn && sm != null)
			sm.playSound(index, priority, loop);
	}
	
	public static void release() 
	{
		if (sm != null)
			sm.release();
	}
	
	public static void tweakSoundOn(Context context)
	{
		// Flips only the cached flag. Sounds are loaded on the first switch-on if init never ran.
		soundOn = !soundOn;
		if (soundOn && sm == null)
			init(context);
	}
}
