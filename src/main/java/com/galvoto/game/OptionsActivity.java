/*
 * Options screen with two controls. A toggle flips the stored sound setting and shows it again. A
 * wipe button calls newRecord(0) on the activity singleton for the game type selected in the main
 * menu, resets that type's last-sent record and closes the screen.
 */
package com.galvoto.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

public class OptionsActivity extends Activity 
{
	private Context context = null;
	private OptionsActivity singleton = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_layout);
        context = this;
        singleton = this;
        
        ToggleButton tb = (ToggleButton)findViewById(R.id.soundOnButton);
        // The initial state comes from the stored option, not from the layout's default.
        tb.setChecked(Options.isSoundOn(context));
        tb.setOnClickListener(onSoundOnClickListener);
        
        Button wipeDataButton = (Button)findViewById(R.id.wipeDataButton);
        wipeDataButton.setOnClickListener(wipeDataClickListener);
    }
	
	private View.OnClickListener onSoundOnClickListener = new View.OnClickListener(){
        public void onClick(View view){
        	Options.tweakSound(context);
        	// Reads the stored value back after tweakSound instead of trusting the button's own
        	// toggle, so the display matches Options.
        	ToggleButton tb = (ToggleButton)findViewById(R.id.soundOnButton);
        	tb.setChecked(Options.isSoundOn(context));
        }
	};
	
	private View.OnClickListener wipeDataClickListener = new View.OnClickListener(){
        public void onClick(View view){
        	// A game type with no case here skips the newRecord call but still reaches
        	// clearLastRecord.
        	switch (MainMenuActivity.game_type)
        	{
				case GAME_CLASSIC:
					ClassicGameActivity.singleton.newRecord(0);
					break;
				case GAME_STAR:
					StarGameActivity.singleton.newRecord(0);
					break;
				case GAME_CANNON:
					CannonGameActivity.singleton.newRecord(0);
					break;
				case GAME_JUMP:
					JumpGameActivity.singleton.newRecord(0);
					break;
				case GAME_SPACE:
					SpaceGameActivity.singleton.newRecord(0);
					break;
        	}
        	// Zeroes the last-sent value for the same game type, so the next record for it is
        	// compared against 0.
        	RecordManager.clearLastRecord();
        	singleton.finish();
        }
	};
}
