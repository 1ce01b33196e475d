/*
 * Covers the options screen: the sound toggle and whether it outlives the screen, whether a shot
 * still plays the cannon sound once sound is off, and the wipe-data button clearing the current
 * game's record and its last-sent record.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	@Test
	public void theSoundToggleFlipsAndIsKeptAcrossANewStart() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) options.findViewById(R.id.soundOnButton);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(toggle.isChecked());

		// A second options screen reads the saved setting, so an unchecked toggle here shows that
		// the choice outlived the first screen.
		options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertFalse(((ToggleButton) options.findViewById(R.id.soundOnButton)).isChecked());
	}

	@Test
	public void aShotPlaysTheCannonSoundAndNonePlaysOnceSoundIsOff() {
		ClassicGameActivity game = Robolectric.buildActivity(ClassicGameActivity.class).setup().get();
		// A touch on a classic screen shoots, which plays the cannon sound through the sound pool.
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.cannon));

		// One click, starting from on, turns sound off before a new classic screen is built and
		// shoots again.
		Robolectric.buildActivity(OptionsActivity.class).setup().get().findViewById(R.id.soundOnButton).performClick();
		game = Robolectric.buildActivity(ClassicGameActivity.class).setup().get();
		game.onTouchEvent(Play.touch(MotionEvent.ACTION_DOWN, 10));
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.cannon));
	}

	/**
	 * Reaches the sound pool by reflection, through SoundHelper's private static sm field and its
	 * mSoundPool field, so the shadow can report which resources were played.
	 */
	private static SoundPool soundPool() {
		Object soundManager = ReflectionHelpers.getStaticField(SoundHelper.class, "sm");
		return ReflectionHelpers.getField(soundManager, "mSoundPool");
	}

	@Test
	public void wipeDataSetsTheCurrentGamesRecordAndItsLastSentRecordTo0() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Three Next clicks move the menu from the classic game to the jump game, so Start opens
		// the jump screen.
		for (int i = 0; i < 3; i++) {
			menu.findViewById(R.id.nextButton).performClick();
		}
		menu.findViewById(R.id.startButton).performClick();
		Intent start = shadowOf(menu).getNextStartedActivity();
		JumpGameActivity game = Robolectric.buildActivity(JumpGameActivity.class, start).setup().get();
		game.newRecord(50);
		RecordManager.refreshLastSavedRecord();
		SharedPreferences records = game.getSharedPreferences("recordKeyFile", 0);
		assertEquals(50, records.getInt("record_jump_last", 0));

		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		options.findViewById(R.id.wipeDataButton).performClick();
		assertEquals(0, game.getRecord());
		// The default of -1 makes this fail if the key were removed instead of set to 0.
		assertEquals(0, records.getInt("record_jump_last", -1));
		assertTrue(options.isFinishing());
	}
}
