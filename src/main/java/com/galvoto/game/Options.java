/*
 * Keeps the sound setting as the boolean "sound" in OptionsPrefsFile, which defaults to on.
 * tweakSound flips it and then tells SoundHelper.
 */
package com.galvoto.game;

import android.content.Context;
import android.content.SharedPreferences;

public class Options {

    public static final String PREFS_FILENAME = "OptionsPrefsFile";
	    
    public static boolean isSoundOn(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        return settings.getBoolean("sound", true);
    }
    
    public static void tweakSound(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        // Reads the current value before writing its inverse, and commit finishes writing before
        // SoundHelper is told.
        editor.putBoolean("sound", !isSoundOn(context));
        editor.commit();
        SoundHelper.tweakSoundOn(context);
    }
}
