/*
 * Runs the classic game screen. onCreate places a GLSurfaceView no wider than it is tall, creates
 * a new Server and starts its loop thread, reads the stored record, and builds a two-banner ad
 * flipper. Touches fire a droid or speed it up, and BACK acts on it through the shared
 * Server.singleton, while a 50 ms main-thread task reads droid's y for the console. Ads rotate
 * through a private Looper thread whose REFRESH_AD messages load MobFox banners, with the AdMob
 * view as the fallback.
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

import com.galvoto.game.classic.GameRenderer;
import com.galvoto.game.classic.Server;
import com.galvoto.game.classic.ServerMainLoopThread;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class ClassicGameActivity extends Activity implements BannerListener, AdListener
{   
	private static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Delay in milliseconds (30 s) before the next REFRESH_AD after a banner result.
	 */
	private static final long REFRESH_INTERVAL = 30000;
	/**
	 * The only message code the refresh thread's handler acts on.
	 */
	private static final int REFRESH_AD = 101;	
    /**
     * Set to the newest instance in onCreate so other code can reach the running activity.
     */
    public static ClassicGameActivity singleton = null;	
	private GLSurfaceView surface = null;
	private Thread serverThread = null;
	private Handler handler = new Handler();
	/**
	 * Console refresh period; updateDataTask re-posts itself with this delay, about 20 times a
	 * second.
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
	 * Best score, in the tenths the console shows; loaded in onCreate and changed by newRecord.
	 */
	private int currentRecord = 0;
	
	private MobFoxView mobfoxView;

	private AdView adMobView;
	private AdRequest adMobRequest;

	private ViewFlipper viewFlipper;
	
	/**
	 * Assigned on the refresh thread, so it is null before that thread runs and after onDestroy;
	 * every use checks for null.
	 */
	Handler refreshHandler;
	Looper refreshLooper;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		ClassicGameActivity.singleton = this;

		setContentView(R.layout.game_layout);
		initSurface();		
		
		// A fresh Server replaces any earlier one, so touch, key and console code here act on this
		// instance.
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
	    // flipping stops, so layout teardown does not crash.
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
	    // The callbacks switch by index, so 0 must stay the MobFox banner and 1 the AdMob view.
	    viewFlipper.addView(mobfoxView);
	    viewFlipper.addView(adMobView);
	    if (useAnimation) 
	    {
		  // The incoming banner slides up from one parent height below over 1000 ms, and the
		  // outgoing one slides up and out.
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
	    
	    // A Looper thread lets delayed REFRESH_AD messages run loadNextAd off the main thread.
	    new Thread() 
        {
          @Override
          public void run() 
          {
            Looper.prepare();
            // Kept so onDestroy can quit this loop and let the thread end.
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
	 * Builds the request that every AdMob fallback load reuses.
	 */
	public AdRequest buildAdMobRequest() 
	{
	  return new AdRequest();
	}
	    
	private void initSurface()
	{
		// Example on an 800 x 480 display: h = 480 - 78 - 30 = 372, the margin is (800 - 372) / 2
		// = 214, and w becomes 372. A 480 x 800 display keeps w = 480 with h = 692 and no margin.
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
		
		// Keeps the top padding and forces the bottom padding to 0.
		ll.setPadding(leftRightMargin, ll.getPaddingTop(), leftRightMargin, 0);
		
		ll.setBackgroundResource(R.drawable.layoutclassic);
		// Inserted at index 1, which requires the layout to hold at least one child already.
		ll.addView(surface, 1, lp);
		surface.setRenderer(new GameRenderer(this));  
		surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        
		FrameLayout fl = (FrameLayout) findViewById(R.id.ad_layout);
		fl.setBackgroundResource(R.drawable.layoutclassic);
	}
		
	////////TOUCH///////////////////////
	 public boolean onTouchEvent(MotionEvent e)
	 {
		 // Touches are consumed before a Server exists, so they do nothing.
		 if (Server.singleton==null) return true;		 
		 
		 // Any touch event, including MOVE or UP, fires when droid is null; unlike the cannon
		 // screen, no flag limits this to one shot per gesture.
		 if (Server.singleton.droid == null) //no ball in play
		 {			 
			 Server.singleton.shoot();
		 }
		 else
		 if (e.getAction() == MotionEvent.ACTION_DOWN) //each new touch speeds the ball up
		 {
			 Server.singleton.droid.speedUp();
		 }
		 
		 return true;
	 }
	 
	
	 /////////KEY////////////////////////

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) 
     {
    	 boolean consumed;
         // MENU opens OptionsActivity by explicit class name, then still reaches the checks below.
         if (keyCode == KeyEvent.KEYCODE_MENU)
         {
        	 Intent myIntent = new Intent();
        	 myIntent.setClassName("com.galvoto.game", "com.galvoto.game.OptionsActivity");
        	 startActivity(myIntent);
         }
         
         // BACK is consumed only while droid exists; it sets y to 0.3 and vy to -100, and
         // otherwise default handling decides.
         if (keyCode == KeyEvent.KEYCODE_BACK && Server.singleton != null && Server.singleton.droid != null) //back while the ball is in play
         {   
       		 Server.singleton.droid.y = 0.3f;
       		 Server.singleton.droid.vy = -100;
       		 consumed = true;
         }
         else 
         {
           // Default handling runs, and its result is returned.
           consumed = super.onKeyDown(keyCode, event);
         }

         return consumed;
     }
    
    
     
	//Update all data: currentrecord, height, ... 
	 private void updateData()
	 {
		TextView console = (TextView) findViewById(R.id.console);
		
		// Height is droid's y times ten, truncated, so 4.56 shows 45; it is 0 whenever droid is
		// null.
		float h = 0;
		if ((Server.singleton != null)&&(Server.singleton.droid!=null)) h = Server.singleton.droid.y;
		
	    console.setText("Record: " + Integer.toString(currentRecord) + "   Height: " + Integer.toString((int)(h*10)));
	 }

	    
    /////////PAUSE///
    @Override
	protected void onResume()
	{
		super.onResume();
		surface.onResume();			
		// Removing before posting leaves at most one pending updateDataTask.
		handler.removeCallbacks(updateDataTask);		
		handler.postDelayed(updateDataTask, updateDataRate);		
		
		if (refreshHandler != null) 
	    {
	      // Drops any delayed refresh and requests a banner at once.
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
		// Also pauses the MobFox view itself, beyond cancelling the queued refresh.
		mobfoxView.pause();
		
		// Sound is released only when finishing, pairing with SoundHelper.init in onCreate.
		if (isFinishing()) SoundHelper.release();
	}

    @Override
	protected void onDestroy()
    {
    	super.onDestroy();
		if (refreshLooper != null) 
		{
	      // Ends Looper.loop so the refresh thread can exit; clearing the handler makes later
	      // callbacks skip scheduling.
	      refreshLooper.quit();
	      refreshLooper = null;
	      refreshHandler = null;
	    }
    }
	//////////////LOAD SAVE RECORD//////////////
	public int getRecord()
	{
		String recordKeyName = "record_classic";
		
		SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
	    // Returns 0 when no classic record has been saved yet.
	    return settings.getInt(recordKeyName, 0);
	}
	
	public void newRecord(int record)
    {
        String recordKeyName = "record_classic";	
        
        SharedPreferences settings = getSharedPreferences(recordKeyFile, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(recordKeyName, record);
        // commit writes synchronously on the calling thread, then currentRecord is updated.
        editor.commit();
        currentRecord = record;
    }

	  @Override
	  public void onReceiveAd(final Ad ad) {
	    // runOnUiThread moves the view change to the main thread, where views must be changed.
	    runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	        // Switching only when another child is shown avoids replaying the slide.
	        if (viewFlipper.getCurrentView() != adMobView) 
	        {
		      viewFlipper.setDisplayedChild(1);
	        }
	      }
	    });
	    if (refreshHandler != null) {
	      // Schedules the next MobFox load REFRESH_INTERVAL after AdMob succeeds.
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
	      // A failed AdMob load keeps the current banner and waits REFRESH_INTERVAL before
	      // retrying MobFox.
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
	   * A MobFox banner loaded: show child 0 and load the next after REFRESH_INTERVAL.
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
	      // Falls back to AdMob, whose listener callbacks then schedule the next refresh; the
	      // catch schedules one only when loadAd throws.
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
	      // Same fallback as noAdFound: a retry is scheduled here only if loadAd throws.
	      adMobView.loadAd(adMobRequest);
	    } catch (Exception ex) {
	      if (refreshHandler != null) {
	        refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
	      }
	    }
	  }
}
