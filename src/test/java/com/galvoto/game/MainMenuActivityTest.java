/*
 * Walks the main menu's game choice: Next steps through the five games in order, Start opens the
 * screen of the game shown, and Prev steps back, wrapping from the first game to the last.
 */
package com.galvoto.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void nextAndPrevStepThroughTheGamesAndStartOpensTheOneShown() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The two arrays share one order, so index i pairs a game type with its screen class.
		MainMenuActivity.GAME_TYPE[] types = { MainMenuActivity.GAME_TYPE.GAME_CLASSIC, MainMenuActivity.GAME_TYPE.GAME_STAR,
				MainMenuActivity.GAME_TYPE.GAME_CANNON, MainMenuActivity.GAME_TYPE.GAME_JUMP, MainMenuActivity.GAME_TYPE.GAME_SPACE };
		Class<?>[] screens = { ClassicGameActivity.class, StarGameActivity.class, CannonGameActivity.class, JumpGameActivity.class,
				SpaceGameActivity.class };

		// Each pass checks the chosen game, clicks Start and reads the activity it launched, then
		// clicks Next; the first pass expects the menu to open on the classic game.
		for (int i = 0; i < 5; i++) {
			assertEquals(types[i], MainMenuActivity.game_type);
			menu.findViewById(R.id.startButton).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			menu.findViewById(R.id.nextButton).performClick();
		}
		// Next from the last game wraps round to the first; Prev steps back from there to the last.
		assertEquals(MainMenuActivity.GAME_TYPE.GAME_CLASSIC, MainMenuActivity.game_type);
		menu.findViewById(R.id.prevButton).performClick();
		assertEquals(MainMenuActivity.GAME_TYPE.GAME_SPACE, MainMenuActivity.game_type);
		menu.findViewById(R.id.prevButton).performClick();
		assertEquals(MainMenuActivity.GAME_TYPE.GAME_JUMP, MainMenuActivity.game_type);
	}
}
