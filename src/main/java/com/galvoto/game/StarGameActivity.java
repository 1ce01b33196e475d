/*
 * Runs the star game screen. It sizes a GL surface to the display and starts the star server loop
 * on its own thread. Touches and keys go to Server.singleton and its droid, and the record and
 * height text is redrawn every 50 ms. A banner flipper alternates MobFox and AdMob ads. REFRESH_AD
 * messages run on a separate looper thread; a MobFox miss falls back to AdMob, and outcomes
 * schedule the next attempt 30 s later. Lifecycle methods start and stop these loops, and the
 * record lives in shared preferences under "record_star".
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

import com.galvoto.game.star.GameRenderer;
import com.galvoto.game.star.Server;
import com.galvoto.game.star.ServerMainLoopThread;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class StarGameActivity extends Activity implements BannerListener, AdListener {

	/**
	 * Assigned the newest instance in onCreate; this class never clears it.
	 */
	public static StarGameActivity singleton = null;

	/**
	 * 30000 ms, the wait before another ad refresh.
	 */
	private static final long REFRESH_INTERVAL = 30000;

	private static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

	private MobFoxView mobfoxView;
	private AdView adMobView;
	private AdRequest adMobRequest;
	/**
	 * Index 0 holds mobfoxView and index 1 holds adMobView; setDisplayedChild calls rely on that
	 * order.
	 */
	private ViewFlipper viewFlipper;

	/**
	 * Filled in by the ad thread once its looper exists, hence the null checks everywhere;
	 * onDestroy nulls them again.
	 */
	Looper refreshLooper;
	Handler refreshHandler;
	private static final int REFRESH_AD = 101;

	private GLSurfaceView surface = null;
	private Thread serverThread = null;

	/**
	 * The layout must be set before initSurface and the ad_layout lookup find their views.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleton = this;
		setContentView(R.layout.game_layout);
		initSurface();

		// A new Server is installed on every creation, then its loop thread is started.
		Server.singleton = new Server();
		serverThread = new ServerMainLoopThread();
		serverThread.start();

		// Loaded once; newRecord updates it afterwards.
		currentRecord = getRecord();

		SoundHelper.init(this);

		boolean useAnimation = true;
		boolean useGoogleLocation = true;
		mobfoxView = new MobFoxView(this, MOBFOX_PUBLISHER_ID, Mode.LIVE, useGoogleLocation, useAnimation);
		mobfoxView.setBannerListener(this);

		adMobView = new AdView(this, AdSize.BANNER, ADMOB_PUBLISHER_ID);
		adMobView.setAdListener(this);

		adMobRequest = buildAdMobRequest();

		// An IllegalArgumentException from the base detach is caught and answered by stopping the
		// flipping.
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
			// Incoming banner rises from a full parent height below to rest over 1000 ms, while
			// the outgoing one rises to a full height above.
			Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			slideIn.setDuration(1000);

			Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
			slideOut.setDuration(1000);

			viewFlipper.setInAnimation(slideIn);
			viewFlipper.setOutAnimation(slideOut);
			viewFlipper.setAnimateFirstView(true);
		}

		// MobFox is the first banner shown.
		viewFlipper.setDisplayedChild(0);
		FrameLayout fl = (FrameLayout) findViewById(R.id.ad_layout);
		fl.addView(viewFlipper);

		// Run a thread to manage ad requests
		Thread adThread = new Thread() {
			public void run() {
				// A Handler needs this looper first; loop blocks until onDestroy calls quit.
				Looper.prepare();
				refreshLooper = Looper.myLooper();
				refreshHandler = new Handler(refreshLooper) {
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case REFRESH_AD:
								// Executes on the ad thread; the result arrives through the
								// BannerListener methods.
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
	 * A plain request, made once and reused on each AdMob fallback.
	 */
	public AdRequest buildAdMobRequest() {
		return new AdRequest();
	}

	/**
	 * With 108 pixels of height held back, a 720x1280 display gives a 720x1172 surface. A 1280x720
	 * display gives h = 612, hpad = 334 and a centred 612x612 square.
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
		// Needs surface_layout to already contain at least one child, since the insert index is 1.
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
					Server.singleton.droid.speedUp();
				}
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Starts OptionsActivity by explicit name; the key then still goes to the base handler.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent myIntent = new Intent();
			myIntent.setClassName("com.galvoto.game", "com.galvoto.game.OptionsActivity");
			startActivity(myIntent);
		}
		// Back with a droid resets y to 0.3 and vy to -100 and consumes the key. Other keys reach
		// the base handler, whose result is returned.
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
	 * Shows droid.y times 10 cast to int: y = 1.25 gives 12. Without a droid it shows 0.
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
	 * Bound to the main looper because the activity is built there.
	 */
	private Handler handler = new Handler();
	/**
	 * Runs updateData and reschedules itself every 50 ms until onPause removes it.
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
		// Clearing first prevents two repost chains after repeated resumes.
		handler.removeCallbacks(updateDataTask);
		handler.postDelayed(updateDataTask, updateDataRate);

		// Replaces any pending delayed refresh with an immediate load, if the ad looper is ready
		// yet.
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

		// Sound resources are freed only when finishing.
		if (isFinishing()) {
			SoundHelper.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the ad thread's loop; later callbacks see null and schedule nothing.
		if (refreshLooper != null) {
			refreshLooper.quit();
			refreshLooper = null;
			refreshHandler = null;
		}
	}

	private static final String recordKeyFile = "recordKeyFile";
	private static int updateDataRate = 50;

	/**
	 * 0 when "record_star" has never been written.
	 */
	public int getRecord() {
		String recordKeyName = "record_star";
		SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
		return settings.getInt(recordKeyName, 0);
	}

	/**
	 * Overwrites the stored record unconditionally; commit blocks until written.
	 */
	public void newRecord(int record) {
		String recordKeyName = "record_star";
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
