/*
 * Runs one game screen: a GL surface sized to the display, a game server loop on its own thread,
 * and a banner area that flips between a MobFox view and an AdMob view. Touches and keys act
 * directly on the shared Server.singleton and its droid. A UI-thread task redraws the record and
 * height text every 50 ms. Ad refreshes go as REFRESH_AD messages to a handler on a separate
 * looper thread; a MobFox failure falls back to an AdMob load. onResume starts both loops, onPause
 * stops them, and onDestroy quits the ad looper.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvoto.game.space.GameRenderer;
import com.galvoto.game.space.Server;
import com.galvoto.game.space.ServerMainLoopThread;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class SpaceGameActivity extends Activity implements BannerListener, AdListener {

	/**
	 * Set to the latest created instance in onCreate and not cleared in this class.
	 */
	public static SpaceGameActivity singleton = null;

	/**
	 * Delay in milliseconds before the next ad refresh: 30000 ms is 30 seconds.
	 */
	private static final long REFRESH_INTERVAL = 30000;

	private static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

	private MobFoxView mobfoxView;
	private AdView adMobView;
	private AdRequest adMobRequest;
	/**
	 * Child 0 is mobfoxView and child 1 is adMobView; the ad callbacks switch by these indexes.
	 */
	private ViewFlipper viewFlipper;

	/**
	 * Both fields are assigned on the ad thread and stay null until its looper is prepared, so
	 * every use checks for null; onDestroy resets them to null.
	 */
	Looper refreshLooper;
	Handler refreshHandler;
	private static final int REFRESH_AD = 101;

	private GLSurfaceView surface = null;
	private Thread serverThread = null;

	/**
	 * setContentView must run before initSurface and the ad_layout lookup, because both find their
	 * views in game_layout.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = this;
		setContentView(R.layout.game_layout);
		initSurface();

		// Each creation installs a new Server before starting the loop thread that drives it.
		Server.singleton = new Server();
		serverThread = new ServerMainLoopThread();
		serverThread.start();

		// Read once here; newRecord keeps the field in step after that.
		currentRecord = getRecord();

		SoundHelper.init(this);

		boolean useAnimation = true;
		boolean useGoogleLocation = true;
		mobfoxView = new MobFoxView(this, MOBFOX_PUBLISHER_ID, Mode.LIVE, useGoogleLocation, useAnimation);
		mobfoxView.setBannerListener(this);

		adMobView = new AdView(this, AdSize.BANNER, ADMOB_PUBLISHER_ID);
		adMobView.setAdListener(this);

		adMobRequest = buildAdMobRequest();

		// If the base detach throws IllegalArgumentException, the flipper stops flipping and the
		// exception goes no further.
		viewFlipper = new ViewFlipper(this) {
			protected void onDetachedFromWindow() {
				try {
					super.onDetachedFromWindow();
				} catch (IllegalArgumentException e) {
					this.stopFlipping();
				}
			}
		};
		viewFlipper.addView(mobfoxView);
		viewFlipper.addView(adMobView);

		if (useAnimation) {
			// Slides the incoming banner up from one parent height below (Y 1.0 to 0.0) over 1000
			// ms; slideOut pushes the outgoing one up to one parent height above (0.0 to -1.0).
			Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			slideIn.setDuration(1000);

			Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
			slideOut.setDuration(1000);

			viewFlipper.setInAnimation(slideIn);
			viewFlipper.setOutAnimation(slideOut);
			viewFlipper.setAnimateFirstView(true);
		}

		// The MobFox banner is shown first.
		viewFlipper.setDisplayedChild(0);
		FrameLayout fl = (FrameLayout) findViewById(R.id.ad_layout);
		fl.addView(viewFlipper);

		// Run a thread to manage ad requests
		Thread adThread = new Thread() {
			public void run() {
				// prepare must come before a Handler is built on this thread; loop then blocks
				// until onDestroy quits the looper.
				Looper.prepare();
				refreshLooper = Looper.myLooper();
				refreshHandler = new Handler(refreshLooper) {
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case REFRESH_AD:
								// Runs on the ad thread, not the UI thread; the outcome comes back
								// through the BannerListener callbacks below.
								mobfoxView.loadNextAd();
								break;
							default:
								break;
						}
					}
				};
				Looper.loop();
			}
		};
		adThread.start();
	}

	/**
	 * Built once in onCreate and reused for every fallback load.
	 */
	public AdRequest buildAdMobRequest() {
		return new AdRequest();
	}

	/**
	 * Example: a 480x800 display gives h = 800 - 108 = 692 and w = 480, no padding. An 800x480
	 * display gives h = 372, so hpad = (800 - 372) / 2 = 214 and w = 372, a centred 372x372
	 * square.
	 */
	private void initSurface() {
		surface = new GLSurfaceView(this);
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.surface_layout);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels - (78 + 30);
		int hpad = 0;
		if (w > h) {
			hpad = (w - h) / 2;
			w = h;
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
		ll.setPadding(hpad, ll.getPaddingTop(), hpad, 0);
		ll.setBackgroundResource(R.drawable.layoutstar);
		// Index 1 requires surface_layout to already hold at least one child.
		ll.addView(surface, 1, lp);
		surface.setRenderer(new GameRenderer(this));
		surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		FrameLayout fl = (FrameLayout) this.findViewById(R.id.ad_layout);
		fl.setBackgroundResource(R.drawable.layoutstar);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (Server.singleton != null) {
			if (Server.singleton.droid == null) {
				Server.singleton.shoot();
			} else {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					Server.singleton.droid.setSpaceModeOn();
				}
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Menu opens OptionsActivity by explicit class name and still reaches the base handler
		// below.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent myIntent = new Intent();
			myIntent.setClassName("com.galvoto.game", "com.galvoto.game.OptionsActivity");
			startActivity(myIntent);
		}
		// Back with a droid resets y to 0.3 and vy to -100 and consumes the key. Other keys, Menu
		// included, go to the base handler, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && Server.singleton != null && Server.singleton.droid != null) {
			Server.singleton.droid.y = 0.3f;
			Server.singleton.droid.vy = -100.0f;
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private int currentRecord = 0;

	/**
	 * Height is droid.y times 10, truncated toward zero: y = 0.37 shows 3 and y = -0.25 shows -2.
	 * With no droid it shows 0.
	 */
	private void updateData() {
		TextView console = (TextView) findViewById(R.id.console);
		float h = 0;
		if (Server.singleton != null && Server.singleton.droid != null) {
			h = Server.singleton.droid.y;
		}
		console.setText("Record: " + Integer.toString(currentRecord) + "   " + "Height: " + Integer.toString((int) (h * 10)));
	}

	/**
	 * Created with the activity on the main thread, so updateData runs where it may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Reposts itself every updateDataRate ms until onPause removes it.
	 */
	private Runnable updateDataTask = new Runnable() {
		public void run() {
			updateData();
			handler.postDelayed(this, updateDataRate);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		surface.onResume();
		// Removing first leaves a single repost chain even if onResume runs twice.
		handler.removeCallbacks(updateDataTask);
		handler.postDelayed(updateDataTask, updateDataRate);

		// Drops any delayed refresh and loads an ad at once. If the ad thread has not prepared its
		// looper yet, nothing is requested here.
		if (refreshHandler != null) {
			refreshHandler.removeMessages(REFRESH_AD);
			refreshHandler.sendEmptyMessage(REFRESH_AD);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		surface.onPause();
		handler.removeCallbacks(updateDataTask);

		if (refreshHandler != null) {
			refreshHandler.removeMessages(REFRESH_AD);
		}
		if (adMobView != null)
		{
			adMobView.stopLoading();
		}

		// Sounds are released only when the activity is finishing, not on an ordinary pause.
		if (isFinishing()) {
			SoundHelper.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Quitting ends Looper.loop on the ad thread; the nulled fields make the callbacks skip
		// rescheduling.
		if (refreshLooper != null) {
			refreshLooper.quit();
			refreshLooper = null;
			refreshHandler = null;
		}
	}

	private static final String recordKeyFile = "recordKeyFile";
	private static int updateDataRate = 50;

	/**
	 * Returns 0 when no record has been saved under "record_space".
	 */
	public int getRecord() {
		String recordKeyName = "record_space";
		SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
		return settings.getInt(recordKeyName, 0);
	}

	/**
	 * Stores the value as given, with no comparison to the old record; commit writes synchronously
	 * on the calling thread.
	 */
	public void newRecord(int record) {
		String recordKeyName = "record_space";
		SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(recordKeyName, record);
		editor.commit();
		currentRecord = record;
	}

	@Override
	public void bannerLoadSucceeded() {
		runOnUiThread(new Runnable() {
			@Override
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
			@Override
			public void run() {}
		});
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
			@Override
			public void run() {}
		});
		try {
			adMobView.loadAd(adMobRequest);
		} catch (Exception ex) {
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
			}
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {}
		});
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
		}
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if (viewFlipper.getCurrentView() != adMobView) {
                    viewFlipper.setDisplayedChild(1);
                }
			}
		});
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
		}
	}
}
