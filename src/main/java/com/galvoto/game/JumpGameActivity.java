/*
 * Runs the jump game screen. onCreate sizes a GL surface, creates the shared Server, starts its
 * loop thread and routes touches on the surface to it. While the activity is resumed, a runnable
 * on the UI thread refreshes the record and height text every 50 ms. Two ad banners share a
 * ViewFlipper. A background Looper thread loads the next MobFox ad whenever it gets REFRESH_AD,
 * and the ad callbacks fall back to AdMob and schedule the next refresh 30 s later. The record is
 * kept in private shared preferences under "record_jump".
 */
package com.galvoto.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvoto.game.jump.GameRenderer;
import com.galvoto.game.jump.Server;
import com.galvoto.game.jump.ServerMainLoopThread;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class JumpGameActivity extends   Activity 
	implements  BannerListener, AdListener {

	//needed for control
	private int w = 0;
	private int h = 0;
	
	private MobFoxView mobfoxView; 
	private static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private AdView adMobView;
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID"; 
	private AdRequest adMobRequest;

	
	private static final int REFRESH_AD = 101;
	/**
	 * 30,000 ms between ad refreshes.
	 */
	private static final long REFRESH_INTERVAL = 1000L * 30L;

	/**
	 * Assigned on the ad thread once it starts, and cleared in onDestroy; until then both are
	 * null, which is why every use checks them.
	 */
	Handler refreshHandler;
	Looper refreshLooper;

	private ViewFlipper viewFlipper;

	/**
	 * With no droid, every touch event calls shoot, moves and release included. With a droid,
	 * pressing right of w/2 sets boat.vx to 0.85 and pressing left of it sets -0.85; for example,
	 * with w=480, x=300 goes right. Release sets vx to 0. Returning true consumes the event so
	 * move and up events keep arriving.
	 */
	private View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (Server.singleton != null) {
				if (Server.singleton.droid == null)
					Server.singleton.shoot();
				else {
					if (Server.singleton.boat != null) {
						if (event.getAction() != MotionEvent.ACTION_UP) {
							if (event.getX() > w/2)
								Server.singleton.boat.vx=0.85f;
							else 
								Server.singleton.boat.vx=-0.85f;
						}
						else 
							Server.singleton.boat.vx=0.0f;
					}
				}
			}
			return true;
		}
	};	
	
	private GLSurfaceView surface = null;	
	private Thread serverThread = null;
	public static JumpGameActivity singleton = null;
	private Handler handler = new Handler();
	/**
	 * Milliseconds between text refreshes.
	 */
	private static int updateDataRate = 50;

	//run update data view in main Thread
	private Runnable updateDataTask = new Runnable() {
		public void run() {
			updateData();
			handler.postDelayed(this, updateDataRate);
		}
	};
	//variables for data
	private int currentRecord = 0;
	private static final String recordKeyFile = "recordKeyFile";	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean result = false;
		// Menu opens the options screen and then falls through to the default handling below, whose
		// result is returned.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			Intent myIntent = new Intent();
			myIntent.setClassName("com.galvoto.game", "com.galvoto.game.OptionsActivity");
			startActivity(myIntent);
		}
		// Back while a droid exists sets droid.y to 0.3, droid.vy to -100 and boat.x to 20, then
		// consumes the key so the activity stays open. Otherwise the default handling runs, and
		// for Back that finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && Server.singleton != null && Server.singleton.droid!=null){
			Server.singleton.droid.y = 0.3f;
			Server.singleton.droid.vy=-100;
			Server.singleton.boat.x=20.0f;
			result = true;
		}
		else
			result = super.onKeyDown(keyCode,  msg);
		return result;
	}
	
	//Service stuff
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		singleton = this;
		setContentView(R.layout.game_layout);

		// init surface
		initSurface();
		
		//init server
		Server.singleton = new Server();			
		// Server.singleton is assigned before the loop thread starts.
		serverThread = new ServerMainLoopThread();		
		serverThread.start();
		
		//get data
		currentRecord=getRecord();
		
		//init sound
		SoundHelper.init(this);
		
		//for touch keys
		surface.setOnTouchListener(surfaceTouchListener);

		//AD
        //for main screen declare mobfox view
		boolean includeLocation = true;
		boolean useAnimation = true;
		mobfoxView = new MobFoxView(this, MOBFOX_PUBLISHER_ID, Mode.LIVE, includeLocation, useAnimation);
		mobfoxView.setBannerListener(this);
			
		//for aux screens declare adMob view
		adMobView = new AdView(this, AdSize.BANNER, ADMOB_PUBLISHER_ID);
		adMobView.setAdListener(this);
		adMobRequest = buildAdMobRequest();
		
		//animate
		// Create the view flipper
		viewFlipper = new ViewFlipper(this) {
			// Catches IllegalArgumentException from detaching and stops flipping, so the flipper
			// doesn't crash.
			@Override
			protected void onDetachedFromWindow() {
				try {
					super.onDetachedFromWindow();
				} catch (IllegalArgumentException e) {
					stopFlipping();
				}
			}
		};
		
		viewFlipper.addView(mobfoxView);
		viewFlipper.addView(adMobView);

		// Set animations
		if (useAnimation) {
			// The incoming banner slides up from one own height below (y 1→0), and the outgoing
			// one slides up out of view (y 0→-1), each over 1000 ms.
			Animation fadeInAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			fadeInAnimation.setDuration(1000);
			Animation fadeOutAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			fadeOutAnimation.setDuration(1000);
			viewFlipper.setInAnimation(fadeInAnimation);
			viewFlipper.setOutAnimation(fadeOutAnimation);
			viewFlipper.setAnimateFirstView(true);
		}
		// Set the initial view
		viewFlipper.setDisplayedChild(0);

		FrameLayout layout = (FrameLayout) findViewById(R.id.ad_layout);		
		layout.addView(viewFlipper);
			
		// Create thread/Looper/Handlers to refresh ads
		new Thread() {
			// Gives this thread its own Looper so refreshHandler runs loadNextAd here, off the UI
			// thread. loop blocks until onDestroy quits it.
			public void run() {
				Looper.prepare();
				refreshLooper = Looper.myLooper();
				refreshHandler = new Handler(refreshLooper) {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case REFRESH_AD:
							mobfoxView.loadNextAd();
							break;
						}
					}
				};
				Looper.loop();
			}
		}.start();
			
	}
	
    public AdRequest buildAdMobRequest() {
        return new AdRequest();
    }	
	
	private void initSurface() {
		//get surface
		surface = new GLSurfaceView(this);
		// get control center
		LinearLayout ll = (LinearLayout) findViewById(R.id.surface_layout);
		// get control sizes
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		// This local h hides the field. It is the screen height less 108 px for the other bars.
		int h = dm.heightPixels - 78 - 30; // reserve space for the other bars
		int padX = 0;

		// On a wide screen the surface becomes a square h×h, centred by equal side padding. For
		// example, 800×480 gives h=372, padX=(800-372)/2=214 and w=372. On 480×800 it stays
		// 480×692 with no padding.
		if (w > h) {
			padX = (w - h) / 2;
			w = h;
		}

		// set params
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);

		// ADD width padding
		ll.setPadding(padX, ll.getPaddingTop(), padX, 0);
		// set background
		ll.setBackgroundResource(R.drawable.layoutclassic);
		// add
		ll.addView(surface, 1, params);
		// set renderer
		surface.setRenderer(new GameRenderer(this));
		// render continuously
		surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.ad_layout);		
		fl.setBackgroundResource(R.drawable.layoutclassic);
	}

	private void updateData() {
		TextView console  = (TextView) findViewById(R.id.console);
		float h = 0;
		if (Server.singleton != null) {
			if (Server.singleton.droid != null)
				h=Server.singleton.droid.y;
		}
		// Height is droid.y×10, truncated, so y=3.27 shows 32. It shows 0 while there is no server
		// or droid.
		console.setText("Record: " + Integer.toString(currentRecord) + "   Height: " + Integer.toString((int)(h*10)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Service stuff
		surface.onResume();
		// call update thread
		handler.removeCallbacks(updateDataTask);
		// Removing first ensures a resume never leaves two self-reposting copies running.
		handler.postDelayed(updateDataTask, updateDataRate);

		// If the ad thread has not set its handler yet, no first ad load is requested on this
		// resume.
		if (refreshHandler != null) {
			// Clears any pending refresh so only one 30 s chain runs, then loads an ad at once.
			refreshHandler.removeMessages(REFRESH_AD);
			// Send a message to start the loading of ads
			refreshHandler.sendEmptyMessage(REFRESH_AD);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Service stuff
		surface.onPause();
		// pause update thread
		handler.removeCallbacks(updateDataTask);
		// Stops scheduled MobFox loads and any AdMob load while paused.
		if (refreshHandler != null)
			refreshHandler.removeMessages(REFRESH_AD);

		if (adMobView != null)
			adMobView.stopLoading();
		
		// If it's finishing, release the sound helper
		if (isFinishing()) {
			// Sound is released only when the activity is finishing, not on a temporary pause.
			SoundHelper.release();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clear out the refresh looper & handler
		if (refreshLooper != null) {
			// Ends the ad thread's loop. The nulls make later ad callbacks skip scheduling.
			refreshLooper.quit();
			refreshLooper = null;
			refreshHandler = null;
		}
	}
	
	//add records methods
	public int getRecord() {
		  //set the name of the shared preferences file
		  String recordKeyName="record_jump";
		  // Returns 0 when no record is stored yet.
		  SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
		  
		  // Restore preferences
		  return settings.getInt(recordKeyName, 0);
		 }
	
	/**
	 * Overwrites the stored value with any score it is given; deciding whether it beats the old
	 * record is up to the caller. commit writes synchronously, and the cached value updates the
	 * text on the next 50 ms tick.
	 */
	public void newRecord(int score) {
	  //set the name of the shared preferences file
	  String recordKeyName="record_jump";
	  SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
	  SharedPreferences.Editor editor = settings.edit();		  
	  editor.putInt(recordKeyName, score);		
	  editor.commit();
	  currentRecord = score; //update value
	}

	@Override
	public void bannerLoadSucceeded() {
		// View changes are posted to the UI thread. A MobFox success brings child 0 to the front
		// and schedules the next load in 30 s.
		runOnUiThread(new Runnable() {
			public void run() {
				if (viewFlipper.getCurrentView() != mobfoxView) {
					viewFlipper.setDisplayedChild(0);					
				}				
			}
		});
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
		}
	}

	@Override
	public void noAdFound() {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		
		// Falls back to AdMob. A refresh is scheduled here only if loadAd throws; otherwise
		// onReceiveAd or onFailedToReceiveAd schedules it.
		try {
			adMobView.loadAd(adMobRequest);
		} catch (Exception e) {
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
			}
		}
		
	}

	@Override
	public void bannerLoadFailed(RequestException e) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});

		// Same AdMob fallback as noAdFound.
		try {
			adMobView.loadAd(adMobRequest);
		} catch (Exception ee) {
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
			}
		}
		
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		// The current banner stays visible and MobFox is retried in 30 s.
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Brings the AdMob banner (child 1) to the front.
				if (viewFlipper.getCurrentView() != adMobView) {
					viewFlipper.setDisplayedChild(1);					
				}				
			}
		});
		if (refreshHandler != null) {
			// After an AdMob banner is shown, a MobFox load is scheduled in 30 s, as after a MobFox
			// banner.
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
		}
	}	
}
