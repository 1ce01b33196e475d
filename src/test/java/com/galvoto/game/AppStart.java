package com.galvoto.game;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.galvoto.scoreserver.ScoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, with the score-server stand-in running at the
 * address that the app is set to, and prints what the main menu shows. Run it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ScoreServer server = new ScoreServer(RuntimeEnvironment.getApplication().getString(R.string.score_server));
		try {
			MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
			ViewFlipper flipper = (ViewFlipper) menu.findViewById(R.id.flipper);
			int picture = shadowOf(((ImageView) flipper.getCurrentView()).getDrawable()).getCreatedFromResId();
			System.out.println(menu.getString(R.string.app_name) + ", main menu");
			System.out.println("picture: " + menu.getResources().getResourceEntryName(picture) + ", "
					+ (flipper.getDisplayedChild() + 1) + " of " + flipper.getChildCount() + ", game " + MainMenuActivity.game_type);
			int[] buttons = { R.id.prevButton, R.id.topButton, R.id.startButton, R.id.nextButton };
			for (int id : buttons) {
				System.out.println("button: " + ((Button) menu.findViewById(id)).getText());
			}
		} finally {
			server.stop();
		}
	}
}
