/*
 * Main menu. A ViewFlipper shows one image per game. The prev and next buttons flip it with slide
 * animations that match the direction, then set the static game_type from the image now showing.
 * Start launches the activity that matches the current image, and Top opens TopActivity. The
 * static singleton gives other classes a Context, which Img.loadTex uses to read assets.
 */
package com.galvoto.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

public class MainMenuActivity extends Activity {

	public enum GAME_TYPE {		
		NONE(1),
		GAME_CLASSIC(1),
		GAME_STAR(2),
		GAME_CANNON(3),
		GAME_JUMP(4),
		GAME_SPACE(5);
		
		private int id = 0;
		GAME_TYPE(int id) {
			this.id=id;
	    }
		
		public int getId() {
	        return this.id;
	    }
	}
	
	/**
	 * Holds NONE until onCreate runs, and checkGameType updates it after each flip.
	 */
	public static GAME_TYPE game_type = GAME_TYPE.NONE;
	public static MainMenuActivity singleton = null;	
	
	private ViewFlipper flipper = null;	
	
	/**
	 * The animations are set on every click because prev and next share one flipper and need
	 * opposite slide directions.
	 */
	View.OnClickListener prevListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (flipper != null) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(
						MainMenuActivity.singleton, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(
						MainMenuActivity.singleton, R.anim.push_right_out));
				flipper.showPrevious();
				// Called after the flip so it reads the newly shown image.
				checkGameType();
			}
		}
	};

	View.OnClickListener nextListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (flipper != null) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(
						MainMenuActivity.singleton, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(
						MainMenuActivity.singleton, R.anim.push_left_out));
				flipper.showNext();
				checkGameType();
			}
		}
	};		
	
	View.OnClickListener startListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Casts the current child to ImageView and compares it with each game image by
			// identity; the matching image picks the target activity.
			ImageView iv = (ImageView) flipper.getCurrentView();
			Intent myIntent = new Intent();
					
			if (iv == findViewById(R.id.game_type_1_img))
				myIntent.setClassName("com.galvoto.game", "com.galvoto.game.ClassicGameActivity");
			
			if (iv == findViewById(R.id.game_type_2_img))
				myIntent.setClassName("com.galvoto.game", "com.galvoto.game.StarGameActivity");
						
			if (iv == findViewById(R.id.game_type_3_img))
				myIntent.setClassName("com.galvoto.game", "com.galvoto.game.CannonGameActivity");			
			
			if (iv == findViewById(R.id.game_type_4_img))
				myIntent.setClassName("com.galvoto.game", "com.galvoto.game.JumpGameActivity");
						
			if (iv == findViewById(R.id.game_type_5_img))
				myIntent.setClassName("com.galvoto.game", "com.galvoto.game.SpaceGameActivity");
			
			startActivity(myIntent);
		}
	};
	
	View.OnClickListener topListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent = new Intent();
			myIntent.setClassName("com.galvoto.game", "com.galvoto.game.TopActivity");			
			startActivity(myIntent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = this;
		setContentView(R.layout.mainmenu_layout);
		//place window to the center
	    LinearLayout ll = (LinearLayout)findViewById(R.id.mainmenu_layout);
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int h = dm.heightPixels;
	    // Centres the menu vertically when at least 60 px are spare. For example, h=480 gives
	    // (480-320)/2-30 = 50 px of top padding, while h=360 leaves 40 px spare and gets no
	    // padding.
	    if (h-320>=60)
	    	ll.setPadding(0, (h-320)/2-30, 0, 0);
		
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);		
		// Starts with next-direction animations.
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));				

		Button button = (Button) findViewById(R.id.prevButton);
		button.setOnClickListener(prevListener);

		button = (Button) findViewById(R.id.nextButton);
		button.setOnClickListener(nextListener);
		
		button = (Button) findViewById(R.id.startButton);
		button.setOnClickListener(startListener);
		
		button = (Button) findViewById(R.id.topButton);
		button.setOnClickListener(topListener);
		// Agrees with checkGameType only while the flipper starts on game_type_1_img.
		game_type = GAME_TYPE.GAME_CLASSIC;
	}
	
	/**
	 * Each test is independent; if no image matches, game_type keeps its old value.
	 */
	private void checkGameType() {
		ImageView iv = (ImageView) flipper.getCurrentView();
		if (iv == findViewById(R.id.game_type_1_img)) {
			game_type = GAME_TYPE.GAME_CLASSIC;
		}
		
		if (iv == findViewById(R.id.game_type_2_img))
			game_type = GAME_TYPE.GAME_STAR;
					
		if (iv == findViewById(R.id.game_type_3_img))
			game_type = GAME_TYPE.GAME_CANNON;
		
		if (iv == findViewById(R.id.game_type_4_img))
			game_type = GAME_TYPE.GAME_JUMP;
					
		if (iv == findViewById(R.id.game_type_5_img))
			game_type = GAME_TYPE.GAME_SPACE;	
	}
}
