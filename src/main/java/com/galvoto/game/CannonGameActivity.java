/*
 * Runs the cannon game screen. onCreate places a GLSurfaceView no wider than it is tall, creates a
 * new Server and starts its loop thread, reads the stored record, and builds a two-banner ad
 * flipper. Touches and the BACK key act on the shared Server.singleton, and a 50 ms main-thread
 * task reads that same object to redraw the console text. Ads rotate through a private Looper
 * thread: a REFRESH_AD message loads the next MobFox banner, and each listener callback flips the
 * shown banner, falls back to the AdMob view, or schedules the next refresh.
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

import com.galvoto.game.cannon.GameRenderer;
import com.galvoto.game.cannon.Server;
import com.galvoto.game.cannon.ServerMainLoopThread;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class CannonGameActivity extends Activity implements BannerListener, AdListener
{   
	private static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Delay in milliseconds (30 s) before another REFRESH_AD is sent after a banner result.
	 */
	private static final long REFRESH_INTERVAL = 30000;
	/**
	 * The only message code the refresh thread's handler acts on; it ignores other codes.
	 */
	private static final int REFRESH_AD = 101;
	
	/**
	 * Set to the newest instance in onCreate so other code can reach the running activity; nothing
	 * here clears it.
	 */
	public static CannonGameActivity singleton = null;
	/**
	 * True from the touch event that fires a shot until the next ACTION_UP, so one gesture fires
	 * at most once.
	 */
	private boolean touch_down=false;
	
	private GLSurfaceView surface = null;
	private Thread serverThread = null;
	private Handler handler = new Handler();
	/**
	 * Console refresh period; updateDataTask re-posts itself with this delay, giving about 20
	 * updates a second.
	 */
	private static int updateDataRate = 50;//ms
	private Runnable updateDataTask = new Runnable()
	{
		public void run()
		{
			updateData();//refresh the console text
			// Re-posting from inside run keeps the chain alive until onPause removes it.
			handler.postDelayed(this, updateDataRate);
		}
	};
	
	private static final String recordKeyFile = "recordKeyFile";
	/**
	 * Best score, in the same tenths the console shows; loaded at start and raised by newRecord.
	 */
	private int currentRecord = 0;
	
	private MobFoxView mobfoxView;
	private AdView adMobView;
	private AdRequest adMobRequest;
	private ViewFlipper viewFlipper;
	
	/**
	 * Assigned on the refresh thread, so it is null until that thread runs and again after
	 * onDestroy; every use checks for null.
	 */
	Handler refreshHandler;
	Looper refreshLooper;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		CannonGameActivity.singleton = this;
		
		setContentView(R.layout.game_layout);
		initSurface();		
		
		// A fresh Server replaces any earlier one, so the touch, key and console code here all act
		// on this new instance.
		Server.singleton = new Server();
		serverThread = new ServerMainLoopThread();
		serverThread.start();
		
		currentRecord = getRecord();//read
		SoundHelper.init(this);
	    
	    
	    
	    //////AD//////////
	    boolean includeLocation = true;
	    boolean useAnimation = true;
	    mobfoxView = new MobFoxView(this,MOBFOX_PUBLISHER_ID, Mode.LIVE, includeLocation, useAnimation);
	    mobfoxView.setBannerListener(this);
	    
	    adMobView = new AdView(this, AdSize.BANNER, ADMOB_PUBLISHER_ID);
        adMobView.setAdListener(this);
	    adMobRequest = buildAdMobRequest();
	    
	    // If the superclass detach throws IllegalArgumentException, the exception is swallowed and
	    // flipping stops, so tearing down the layout does not crash the activity.
	    viewFlipper = new ViewFlipper(this)
	    {

            @Override
            protected void onDetachedFromWindow() 
            {
                  try 
                  {
                	  super.onDetachedFromWindow();
                  } 
                  catch(IllegalArgumentException e) 
                  {
                      stopFlipping();
                  }
            }
	    };
	    // Child order matters: the callbacks switch by index, where 0 is the MobFox banner and 1
	    // is the AdMob view.
	    viewFlipper.addView(mobfoxView);
	    viewFlipper.addView(adMobView);
	    if (useAnimation) 
	    {
		  // The incoming banner slides up from one parent height below into place over 1000 ms,
		  // and the outgoing one slides up and out by one parent height.
		  Animation fadeInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		  fadeInAnimation.setDuration(1000);
		  Animation fadeOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		  fadeOutAnimation.setDuration(1000);
		  viewFlipper.setInAnimation(fadeInAnimation);
		  viewFlipper.setOutAnimation(fadeOutAnimation);
		  viewFlipper.setAnimateFirstView(true);
	    }
	    viewFlipper.setDisplayedChild(0);
	    
	    FrameLayout layout = (FrameLayout) findViewById(R.id.ad_layout);
	    layout.addView(viewFlipper);
	    
	    // A Looper thread lets REFRESH_AD messages, including delayed ones, run loadNextAd off the
	    // main thread.
	    new Thread() 
        {
          @Override
          public void run() 
          {
            Looper.prepare();
            // Kept so onDestroy can quit this loop, which lets the thread end.
            refreshLooper = Looper.myLooper();
            refreshHandler = new Handler(refreshLooper) 
            {
              @Override
              public void handleMessage(Message msg) 
              {
                switch (msg.what) 
                {
                  case REFRESH_AD:
                	  mobfoxView.loadNextAd();
                    break;
                }
              }
            };
            // Blocks here, handling messages, until refreshLooper.quit is called.
            Looper.loop();
          }
        }.start();
	} 
	
	/**
	 * Builds the one request that every AdMob fallback load reuses; it adds no targeting.
	 */
	public AdRequest buildAdMobRequest() 
	{
	  return new AdRequest();
	}
	    
	private void initSurface()
	{
		// Example on an 800 x 480 display: h = 480 - 78 - 30 = 372. Since 800 > 372, the margin is
		// (800 - 372) / 2 = 214 and w becomes 372, giving a 372 x 372 surface. On a 480 x 800
		// display, h = 692 and w stays 480 with no margin.
		surface = new GLSurfaceView(this);
		
		//redimension                      
		LinearLayout ll = (LinearLayout) findViewById(R.id.surface_layout);
		  DisplayMetrics displayMetrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    
		int w = displayMetrics.widthPixels; //width of the screen
		int h = displayMetrics.heightPixels - 78 - 30; //height of the screen minus the bars
		int leftRightMargin = 0;
		
		if (w > h)
		{
			 leftRightMargin = (w-h)/2;
			 w = h;
	    }
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w,h); //width, height
		
		// Keeps the existing top padding but forces the bottom padding to 0.
		ll.setPadding(leftRightMargin, ll.getPaddingTop(), leftRightMargin, 0);
		
		ll.setBackgroundResource(R.drawable.layoutcannon);

		
		// Inserted at index 1, so the layout must already hold at least one child.
		ll.addView(surface, 1, lp);  
		surface.setRenderer(new GameRenderer(this));  
		surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.ad_layout);
		fl.setBackgroundResource(R.drawable.layoutcannon);
	}
		
	////////TOUCH///////////////////////
	 public boolean onTouchEvent(MotionEvent e)
	 {
		 // Touches are consumed even before a Server exists, so they do nothing.
		 if (Server.singleton==null) return true;
		 
		 // A touch with droid null and no gesture pending fires and sets touch_down. Later MOVE
		 // events of that gesture take the else branch, and only its ACTION_UP clears the flag.
		 if (Server.singleton.droid ==null && touch_down == false) //only 1 click!! 
		 {
			 touch_down = true;
			 Server.singleton.shoot();
		 }
		 else
		 if (e.getAction() == MotionEvent.ACTION_UP)
		 {
			 touch_down = false;
		 }
		 
		 return true;
	 }
	 /////////KEY////////////////////////
     
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) 
     {
         // MENU opens OptionsActivity by explicit class name, then still falls through to the
         // checks below and to default handling.
         if (keyCode == KeyEvent.KEYCODE_MENU)
         {
        	 Intent myIntent = new Intent();
        	 myIntent.setClassName("com.galvoto.game", "com.galvoto.game.OptionsActivity");
        	 startActivity(myIntent);
         }

         if (keyCode == KeyEvent.KEYCODE_BACK && Server.singleton != null) //back
         {   
       		 // While droid is non-null, BACK is consumed without ending the round; the round is
       		 // settled only by a later BACK once droid is null.
       		 if (Server.singleton.droid !=null) //wait ball to get down
        	 {
       			Server.singleton.droid.y = 0.3f; //minim
       			Server.singleton.droid.vy = -100;
       			return true;
        	 }
       		 if (Server.singleton.droidIsNew()==false)
       		 {
       			 // The score is the cannon's y times ten, truncated: y = 12.37 gives 123, which is
       			 // saved only if it beats the record, for example 123 over 100.
       			 if ((int)(Server.singleton.cannon.y*10) > currentRecord)
       			 {
       				newRecord((int)(Server.singleton.cannon.y*10));
       				currentRecord = (int)(Server.singleton.cannon.y*10);
       			 }
       			 Server.singleton.shutDownShoot();//shut it down now. click again to play again.
       			 return true;
       		 }
         }

         // Other keys, and BACK with no shot pending, get the default handling, whose result is
         // returned.
         return super.onKeyDown(keyCode, event);
     }
    
    
     
	//Update all data: currentrecord, height, ... 
	 private void updateData()
	 {	
		TextView console = (TextView) findViewById(R.id.console);
		
		// Height shows droid's y while it exists, otherwise the cannon's y once droidIsNew is
		// false, else 0. The value is scaled by ten and truncated, so 4.56 shows 45.
		float h = 0;
		if (Server.singleton != null)
		{
			if (Server.singleton.droid != null)
			{
				h = Server.singleton.droid.y;
			}
			else
			if (Server.singleton.droidIsNew()==false)
			{
				h = Server.singleton.cannon.y;
			}
		}
		
	    console.setText("Record: " + Integer.toString(currentRecord) + "   Height: " + Integer.toString((int)(h*10)));
	 }

	    
    /////////PAUSE///
    @Override
	protected void onResume()
	{
		super.onResume();
		surface.onResume();			
		// Removing before posting leaves at most one pending updateDataTask, so repeated resumes
		// never double the refresh rate.
		handler.removeCallbacks(updateDataTask);		
		handler.postDelayed(updateDataTask, updateDataRate);		
		
		if (refreshHandler != null) 
	    {
	      // Drops any delayed refresh and asks for a banner at once.
	      refreshHandler.removeMessages(REFRESH_AD);
	      refreshHandler.sendEmptyMessage(REFRESH_AD);
	    }
	}
     
    @Override
	protected void onPause()
	{
		super.onPause();
		surface.onPause();	
		handler.removeCallbacks(updateDataTask);		
		// Stops scheduled banner loads while paused; a callback that arrives later can still queue
		// one.
		if (refreshHandler != null) refreshHandler.removeMessages(REFRESH_AD);
		
		if (adMobView != null) adMobView.stopLoading();
		
		// Sound is released only when the activity is finishing, pairing with SoundHelper.init in
		// onCreate; a plain pause keeps it.
		if (isFinishing()) SoundHelper.release();
	}

    @Override
	protected void onDestroy()
    {
    	super.onDestroy();
		if (refreshLooper != null) 
		{
	      // Ends Looper.loop so the refresh thread can exit; clearing the handler makes later ad
	      // callbacks skip scheduling.
	      refreshLooper.quit();
	      refreshLooper = null;
	      refreshHandler = null;
	    }
    }
	//////////////LOAD SAVE RECORD//////////////
	public int getRecord()
	{
		String recordKeyName = "record_cannon";
		
		// Both games share recordKeyFile; the key name keeps their records apart.
		SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
	    // Returns 0 when no record has been saved yet.
	    return settings.getInt(recordKeyName, 0);
	}
	
	public void newRecord(int record)
    {
        String recordKeyName = "record_cannon";	
        
        SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(recordKeyName, record);
        // commit writes synchronously on the calling thread before currentRecord is updated.
        editor.commit();
        currentRecord = record;
    }

	  @Override
	  public void onReceiveAd(final Ad ad) {
	    // runOnUiThread moves the view change to the main thread, where views must be changed; it
	    // runs at once if already there.
	    runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	        // Switching only when another child is shown avoids replaying the slide for a banner
	        // already in view.
	        if (viewFlipper.getCurrentView() != adMobView) 
	        {
		      viewFlipper.setDisplayedChild(1);
	        }
	      }
	    });
	    if (refreshHandler != null) {
	      // Success schedules the next MobFox load REFRESH_INTERVAL later.
	      refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
	    }
	  }

	  @Override
	  public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode code) {
	    runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	      }
	    });
	    if (refreshHandler != null) {
	      // A failed AdMob load keeps the current banner and waits REFRESH_INTERVAL before the
	      // next MobFox attempt.
	      refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
	    }
	  }

	  @Override
	  public void onPresentScreen(final Ad ad) {}

      @Override
	  public void onDismissScreen(final Ad ad) {}

	  @Override
	  public void onLeaveApplication(final Ad ad) {}

	  /**
	   * A MobFox banner loaded: switch to child 0 and load the next after REFRESH_INTERVAL.
	   */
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
	      public void run() {
	      }
	    });
	    try {
	      // Falls back to AdMob, whose onReceiveAd or onFailedToReceiveAd then schedules the next
	      // refresh; the catch schedules one only when loadAd itself throws.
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
	      public void run() {
	      }
	    });
	    try {
	      // Same fallback as noAdFound: only an exception from loadAd schedules the retry here.
	      adMobView.loadAd(adMobRequest);
	    } catch (Exception ex) {
	      if (refreshHandler != null) {
	        refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
	      }
	    }
	  }
}
