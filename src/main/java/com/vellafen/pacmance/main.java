/*
 * Hosts a native game's GL view in a fullscreen landscape activity, forwards lifecycle events to
 * the ad library (NMALib), the purchase manager (IAPManager), the controller manager, the FMOD
 * audio device and Flurry analytics, and bridges ad and reward results back to the native
 * renderer. onCreate builds the view hierarchy, sets the static s_main and starts the ad and
 * purchase libraries. Other static methods reach the activity through s_main, so onCreate must run
 * before them. Pausing and resuming are funnelled through MakePause and MakeResume, which share
 * the static s_bPause and s_bHasFocus flags. Ad callbacks clear sb_IsInsterstitialOn and report
 * rewarded-video outcomes to the native side as VideoRewardStatus values.
 */
package com.vellafen.pacmance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvitra.Utils.NwUtilityLibError;
import com.norvitra.nwutilitylib.NwUtilityLib;
import com.norvitra.nwutilitylib.NwUtilityLibDelegate;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.flurry.android.FlurryAgent;
import com.zenlelor.ads.NMALib;
import com.zenlelor.ads.NMALibDelegate;
import com.zenlelor.ads.Placement;
import com.zenlelor.iap.IAPManager;
import com.vellafen.controllers.NwControllerManager;
import com.vellafen.mnglist.MNGListActivity;
import com.playhaven.android.data.Reward;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

import namco.pacman.cedemo.R;

import org.fmod.FMODAudioDevice;


public class main extends Activity  implements NMALibDelegate, NwUtilityLibDelegate
{	
	/**
	 * Outcome codes for a rewarded video; GetValue gives the int handed to the renderer's
	 * nativeRewardReceived, so the numbers -1, 0, 1 and 2 must stay in step with the native side.
	 */
	public enum VideoRewardStatus
	{
		REWARD_STATUS_NONE (-1),

		/** zero */
		REWARD_STATUS_FAILED (0),
		/** +1 */
		REWARD_STATUS_COMPLETE (1),
		REWARD_STATUS_INCOMPLETE (2);
		
		public int GetValue(){
	          return value;
	   }
	   private VideoRewardStatus(int v) {value = v;}
	   int value;
	};
	
	/**
	 * Runs once when the class loads, before any instance exists. The libraries load in the order
	 * listed. If one throws, the catch logs it, and the libraries after it are not attempted.
	 */
	static
	{
		//try loading fmodex, NwIAP, NwUtilityLib & fmk libraries
		try
		{
			System.loadLibrary("fmodex");
			System.loadLibrary("NwIAP");
			System.loadLibrary("NwUtilityLib");
			System.loadLibrary("fmk");
		}
		catch (Throwable e)
		{
			Log.i("PMCE Demo", "Libraries loading failed");
		}		
	}
	
	public static main s_main = null;		
    public static final boolean USE_NWRESULTS = false; 

    public static final float THRESHOLD = 0.9f;
	
	public static final int APP_STATUS__NONE = 0,    
                APP_STATUS__RUN = 1,
                APP_STATUS__PAUSE = 2,   
                APP_STATUS__EXIT = 3;

    /**
     * s_nAppStatus gates the output-directory setup in onCreate; it starts at APP_STATUS__NONE.
     */
    public static  int s_nAppStatus = APP_STATUS__NONE, s_nPaintApp = 2;
    /**
     * s_bPause starts true, so the first MakeResume call actually resumes the view, and MakePause
     * does nothing until then.
     */
    public static boolean s_bPause = true, s_bHasFocus = true, s_bForceDeviceLightOn = false, s_bStopDrawing = false;
	
	public static String s_outpuDir = null;
	public static boolean s_nusdk_init = false;
	
	public static boolean s_bLaunchMNGActivity = false;
	
	public static boolean hasKeyboard = false;
	public static boolean hasVibration = false;
	public static boolean sb_IsInsterstitialOn = false;
	
	public  mainGLSurfaceView m_view = null;
	public  RelativeLayout m_relativeLayout = null;
    
    private static boolean s_hasIAP = true;

    private static boolean flag_for_flurry_send_data = false;
    private static boolean bGoogleAddedToNwResultsLib = false;
	
	private static NMALib.Store s_StoreType = NMALib.Store.GOOGLE_PLAY;
	private static boolean s_bAdManagerInit = false;
	
	/**
	 * Tri-state cache for IsFullVersionInstalled: -1 means not yet probed, 1 means the launcher
	 * probe resolved an activity, 0 means it did not.
	 */
	private static int FULL_VERSION_INSTALLED = -1;
	
	private static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	private static String FLURRY_TAG = "FLURRY_EVENTS";
	
    private HashMap<String, String> flurry_game_map_mode;
    private HashMap<String, String> flurry_market_stats;
    private HashMap<String, String> flurry_vcast_stats;
    private HashMap<String, String> flurry_amazon_stats;
    private HashMap<String, String> flurry_device_map_model;
    private HashMap<String, String> flurry_device_map_device;
    private HashMap<String, String> flurry_device_map_deviceid;
    private HashMap<String, String> flurry_device_map_os;
    private HashMap<String, String> flurry_application_source;
    private HashMap<String, String> flurry_device_is_rooted;
    private HashMap<String, String> flurry_build_type;

	private FMODAudioDevice  mFMODAudioDevice           = new FMODAudioDevice();

	/**
	 * Immersive flags, reapplied on API 19 and above whenever the system bars reappear or the
	 * window regains focus.
	 */
	private int HIDER_FLAGS =
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Auto hide navbar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY// Auto hide
					| View.SYSTEM_UI_FLAG_FULLSCREEN // Auto hide
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE // Don't resize
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //Don't resize
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; //Don't resize
		
		/**
		 * Working copy of the "1stL" preference that sendDataOn1stLaunch reads and writes.
		 */
		private boolean is1stLaunch = true;

		Handler hideSystemUiHandler = new Handler();

		// Re-applies the immersive flags on API 19+
		private final Runnable hideSystemUiCallback = new Runnable() {
			@Override
			public void run() {
				if ((Build.VERSION.SDK_INT >= 19))
				{
					getWindow().getDecorView().setSystemUiVisibility(HIDER_FLAGS);
				}
			}
		};

		/**
		 * Cleared by didDismissAd after a rewarded video, so the next "game_resume" interstitial
		 * is skipped once; lanchAdManager then sets it back to true.
		 */
		private static boolean b_canLaunchGameResumePlacement = true;

		@Override
		protected void onCreate(Bundle savedInstanceState ) 
		{          
			super.onCreate(savedInstanceState);
			Fabric.with(this, new Crashlytics() , new CrashlyticsNdk());
			Log.i("main", "onCreate() - BEGIN");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setContinueSessionMillis(60000);
			// getUserID reads or creates the persisted id, so Flurry gets the same user id across
			// launches.
			FlurryAgent.setUserId(getUserID());
			FlurryAgent.init(this, FLURRY_KEY);
			NwUtilityLib.sharedInstance().initAppContext(this, savedInstanceState);
			
			//check if device has a keyboard with D-pad navigation
			hasKeyboard = false;
			
			Calendar cal = Calendar.getInstance();
			
			// Creation time in milliseconds; onPause compares against it to detect a pause that
			// arrives right after creation.
			startTime = cal.getTimeInMillis();
		
			try {
				 Configuration c = getResources().getConfiguration();
	
				 // A D-pad together with a QWERTY keyboard is the only combination that counts as
				 // having a keyboard. Any exception while reading the configuration leaves
				 // hasKeyboard false.
				 if ((c.navigation == Configuration.NAVIGATION_DPAD) && (c.keyboard == Configuration.KEYBOARD_QWERTY))
				 {
					 hasKeyboard = true;
				 }
			 } catch(Exception ex){}
			 
			 //check if device has vibration      
		        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
		        
		        if (vibrator != null) 
		        {
		        	try 
		        	{ 
						// hasVibrator is looked up by reflection. If the lookup or the call
						// throws, the catch assumes vibration is present. A missing vibrator
						// service means no vibration.
						Method hasVibratorMethod  = Vibrator.class.getMethod("hasVibrator");
						if (hasVibratorMethod != null)
						{
							hasVibration = ((Boolean) hasVibratorMethod.invoke(vibrator)).booleanValue();  	
						}
						else
						{
							hasVibration = true;      
						}
					} 
		        	catch (Exception e) 
					{					
						e.printStackTrace();
						hasVibration = true; 
					}
		        }
		        else
		        {
		        	hasVibration = false;
		        }		        
	
			// Must be set before NMALib.init below, which receives s_main, and before any static
			// helper such as isCallable uses it.
			s_main = this;
			
	        // Only the first creation in the process sets the output directory, because
	        // s_nAppStatus is still APP_STATUS__NONE then.
	        if(s_nAppStatus == APP_STATUS__NONE)		
				s_outpuDir = getFilesDir().getPath();
					
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);	
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			// A window feature has to be requested before setContentView, which comes later in
			// this method.
			requestWindowFeature(Window.FEATURE_NO_TITLE);		
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Drop the default window background
			getWindow().setBackgroundDrawable(null);
			
			m_view = new mainGLSurfaceView(this);
			m_view.setFocusable(true);
			m_view.setFocusableInTouchMode(true);
			m_view.m_renderer.m_display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			m_view.m_renderer.setMainObj(this);
			if ((Build.VERSION.SDK_INT >= 19))
			{
				// If none of the immersive flags are set in the new visibility, any pending
				// re-hide is removed and a new one is posted with no delay, so at most one is
				// queued.
				m_view.setOnSystemUiVisibilityChangeListener
						(new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// System UI visible again?
								if ((HIDER_FLAGS & visibility) == 0)
								{
									hideSystemUiHandler.removeCallbacks(hideSystemUiCallback);
									hideSystemUiHandler.postDelayed(hideSystemUiCallback, 0);
								}
							}
						});
			}
			
			 LinearLayout linearLayout = new LinearLayout(this);
			 linearLayout.addView (m_view);
			 
			 // The GL view sits inside a LinearLayout, which sits inside this RelativeLayout. The
			 // RelativeLayout is handed to NMALib.init, and onBackPressed treats any child beyond
			 // the LinearLayout as an ad overlay.
			 m_relativeLayout = new RelativeLayout(this);
			 m_relativeLayout.addView(linearLayout);
			 
			 setContentView(m_relativeLayout);
			 
			 // Ad setup runs for every store type except NONE, and s_bAdManagerInit records that
			 // it happened so that lanchAdManager and onActivityResult can check it.
			 if (s_StoreType != NMALib.Store.NONE) {
				 	NMALib.setDelegate(this);
				 	NMALib.setDevelopement(NMALib.DevelopementLevel.CREDENTIALS);					 	
					NMALib.setCachingEnabled(NMALib.ManagerType.CHARTBOOST, true);
					Log.i("main %s", getResources().getString(R.string.application_id));
					NMALib.init(getResources().getString(R.string.application_id), s_StoreType, s_main, m_relativeLayout, false);
					NMALib.setMinTimeChecksDisabled(true);
					NMALib.setStoreMissmatchCheckEnabled(true);
					NMALib.setBannerAlign(18);
					s_bAdManagerInit = true;
			 }
			 
			 if (s_StoreType == NMALib.Store.SAMSUNG)
			 {
					NMALib.setLocalInterstitialsEnabled(true);
					NMALib.setLocalInterstitialsFolder("NBNR_AdManager");        
			 }
			 
			 NwControllerManager.onCreate();
			 
			 Log.i("main", "onCreate() - END");
			 
			 // Purchases are set up only when ADD_IAP holds, and the renderer's native create hook
			 // is called after IAPManager.onCreate.
			 if (ADD_IAP())
			 {
				IAPManager.setDebugEnabled(false);
				IAPManager.setNativeEnabled(true);
				IAPManager.onCreate(this);
				IAPManager.setUseDeprecatedGoogle_v2(false);
				m_view.m_renderer.nativeOnCreate();               
			 }
		 }
		
		@Override
		public void onDestroy() 
		{
			Log.i("main", "onDestroy() - BEGIN");
		
			NMALib.onDestroy();
			
			 // Shuts down purchases and the renderer's native side before the view below is torn
			 // down and nulled.
			 if (ADD_IAP())
			 {
				 IAPManager.onDestroy();
				 m_view.m_renderer.nativeOnDestroy();
			 }
			 
			if(m_view != null)
			{	
		        // The view is detached from the layout before its own teardown, and both
		        // references are dropped so that a later call sees null.
		        m_relativeLayout.removeView(m_view);
		        m_relativeLayout = null;
		        
				m_view.onDestroy(false);
		        m_view = null;
			}
	
			// Resets the static init flag, because static fields outlive the activity within the
			// process.
			s_nusdk_init = false;
	
			if(s_nAppStatus == APP_STATUS__EXIT)
			{
			}
	
			Log.i("main", "onDestroy() - END");	
			
			NwControllerManager.onDestroy();
			
	        super.onDestroy();
		}		
		
		@Override
		public void onStart()
		{        			
	         super.onStart();	
	         
			 // The Flurry session starts here and ends in onStop. The timed "session_duration"
			 // event logged below is closed there by Flurry_endTimedEvent.
			 FlurryAgent.onStartSession(s_main);
	         
	         NMALib.onStart();                        
	         
			 if (ADD_IAP())
			 {
				IAPManager.onStart();
				IAPManager.InitFromNative( true );
			 }	
			 
			mFMODAudioDevice.start();
	
			Log.i("main", "onStart() - BEGIN");
			 
			 //MNG
			 if (MNGListActivity.s_instance != null)
			 {
				 Intent intent = new Intent();
				 intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				 intent.setClass(this.getApplicationContext(), MNGListActivity.class);
				 startActivity(intent); 
			 }
			 
			 Log.i("main", "onStart() - END");		 
			 Flurry_logEvent_with_params("playing_session_started","session_started",getTimestamp(),false);  
			 Flurry_logEvent("session_duration",true); 
			 // Runs on every start, but only the first launch ever sends the source and rooted
			 // events.
			 sendDataOn1stLaunch();
	    }			
		
		@Override
	    protected void onStop()
		{
			Log.i("main", "onStop() - BEGIN");
			Flurry_logEvent_with_params("playing_session_ended","session_ended",getTimestamp(),false);	
			Flurry_endTimedEvent("session_duration");			
			FlurryAgent.onEndSession(s_main);
	        
	        NMALib.onStop();
	     
			Log.i("main", "onStop() - END");
			
	        super.onStop();
			
			// Audio stops after super.onStop, mirroring the start in onStart.
			mFMODAudioDevice.stop();
	    }
		
	    @Override
		protected void onRestart()
	    {
	        super.onRestart();
	    }
	    
	    @Override
		protected void onPause() 
		{
		    super.onPause();
			
			NMALib.onPause();
			
			if (ADD_IAP())
			{
				IAPManager.onPause();
			}			
			
			Calendar cal = Calendar.getInstance();
			Long endTime = cal.getTimeInMillis();
		
			// Example: if onCreate recorded t and onPause arrives at t + 150 ms, diff is 150,
			// which is below 200. The renderer's appDestroy(true) then runs instead of a normal
			// pause. At 200 ms or more the activity pauses through MakePause.
			long diff = endTime - startTime;
			
			if(diff < 200 && m_view != null && m_view.m_renderer != null)
			{
				m_view.m_renderer.appDestroy(true);
			}
			else
			{			
				Log.i("main", "onPause() - BEGIN");
			
			    MakePause();
			    
			    Log.i("main", "onPause() - END");
			}
		}          
	
		@Override
		protected void onResume() 
		{        	
			Log.i("main", "onResume() - BEGIN");
			
		    NMALib.onResume();

			if (ADD_IAP())
			{
				IAPManager.onResume();
			}
			
			// MakeResume does nothing until the window has focus, so a resume that comes before
			// focus is completed later by onWindowFocusChanged(true).
			MakeResume();
			
		    Log.i("main", "onResume() - END");
		    
		    super.onResume();
		}
		
		protected void onSaveInstanceState( Bundle outState )
	    {
	    	super.onSaveInstanceState( outState );		
	    }
	    
	    protected void onRestoreInstanceState( Bundle savedInstanceState )
	    {	        	    	
	    	super.onRestoreInstanceState( savedInstanceState );
	    }
	    
	    @Override
	    public void onConfigurationChanged( Configuration newConfig ) 
	    {
	        super.onConfigurationChanged( newConfig );
	    }	
	    
	    @Override
		public void onWindowFocusChanged( boolean hasFocus ) 
		{    	
	    	super.onWindowFocusChanged( hasFocus );
	    	
    		// The flag is stored before MakeResume is called, because MakeResume refuses to run
    		// while s_bHasFocus is false.
    		s_bHasFocus = hasFocus;
    		
			Log.i("main", "onWindowFocusChanged() - BEGIN :" + hasFocus);
			
	        if (hasFocus) 
	        {	        	
				if ((Build.VERSION.SDK_INT >= 19))
				{
					getWindow().getDecorView().setSystemUiVisibility(HIDER_FLAGS);
				}
	            MakeResume(); 
	        }
	        else
	        { 
	        	MakePause();
	        }	      
			
			Log.i("main", "onWindowFocusChanged() - END (3) :" + hasFocus);
	    }	
	    
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {     	
	    	// The super call and the NMALib forwarding happen only after ad setup in onCreate. The
	    	// purchase manager is forwarded the result on its own ADD_IAP check.
	    	if (s_bAdManagerInit)
	    	{
	    		super.onActivityResult(requestCode, resultCode, data);
			
	    		NMALib.onActivityResult(requestCode, resultCode, data);					
	    	} 
			
			if (ADD_IAP())
			{
				IAPManager.onActivityResult(requestCode, resultCode, data);
			}
	    }
		
		/**
		 * Reads the "UN" preference and, when it is empty, builds a new id as a random UUID, a
		 * dash and the current millisecond time, such as "<uuid>-<millis>". The value is written
		 * and committed back every time, even when it already existed.
		 */
		private String getUserID()
		{
			String user = "";
			// get the custom user id
			SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
			user = sharedPreferences.getString("UN", user);
			
			if(user.compareTo("") == 0)
			{				
				UUID crtCustomID		= UUID.randomUUID();			
				user					= String.valueOf(crtCustomID);
				Long timestamp 			= System.currentTimeMillis();
				String id 				= String.valueOf(timestamp);
				user 					+= new String("-");
				user					+= id;
				
			}
			
			SharedPreferences.Editor edit = sharedPreferences.edit();
			try
			{
				edit.putString("UN", user);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			edit.commit();
			
			Log.i("DEV_DEBUG","CUSTOM USER ID IS: " + user);
			
			return user;
		}
		/**
		 * Formats the current time in UTC with SimpleDateFormat's default pattern for the default
		 * locale, so the text layout depends on the device locale.
		 */
		String getTimestamp(){
				String time;
				Long timestamp = System.currentTimeMillis();
					SimpleDateFormat sdf = new SimpleDateFormat();
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					time=sdf.format(new Date(timestamp));
				return time;
			}
			
		/**
		 * The "1stL" preference defaults to true. On the first run it is committed as false before
		 * the application-source and rooted events are logged, so a later call logs nothing. A
		 * null source is logged as "unknown_source".
		 */
		private void sendDataOn1stLaunch()
		{	
			SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
			is1stLaunch = sharedPreferences.getBoolean("1stL", is1stLaunch);
			
			if(is1stLaunch == true)
			{
			is1stLaunch = false;
			SharedPreferences.Editor edit = sharedPreferences.edit();
			try
			{
			edit.putBoolean("1stL", is1stLaunch);
			}catch(Exception e){e.printStackTrace();}
			edit.commit();
			String source = NwUtilityLib.sharedInstance().getApplicationSource();
			if(source == null)
			{
				source = "unknown_source";
			}
			Flurry_logEvent_with_params("application_source","source",source,false);
	    	Flurry_logEvent_with_params("device_is_rooted","rooted",NwUtilityLib.sharedInstance().isDeviceRooted() ? "yes" : "no",false);		
			}
			
	    }
		
		
		/**
		 * Purchase support needs both s_hasIAP and the GOOGLE_PLAY store type. Every IAPManager
		 * call in this class is gated on this method.
		 */
		public static boolean ADD_IAP()
		{
			return (s_hasIAP && (s_StoreType == NMALib.Store.GOOGLE_PLAY));
		}
	
		/**
		 * Returns early when already paused, so repeated pauses from onPause and from losing focus
		 * pause the view and controllers only once.
		 */
		protected void MakePause()
		{
			Log.i("main", "MakePause() - BEGIN");
			
			if(s_bPause == true)
			{
				Log.i("main", "MakePause() - END (1)");
				return;
			}	
	
			s_bPause = true;
			
			m_view.onPause();	
	
	        NwControllerManager.onPause();
	    	
	        Log.i("main", "MakePause() - END (2)");	   
		}
		
	    /**
	     * Resumes only when the window has focus and the activity is currently paused. It then
	     * applies the keep-screen-on preference held in s_bForceDeviceLightOn.
	     */
	    protected void MakeResume()
	    {
	    	Log.i("main", "MakeResume() - BEGIN");
	        
	    	if(s_bHasFocus == false)
	        {
	        	return;
	        }
	        
	        if(s_bPause == false)
	        {
	        	Log.i("main", "MakeResume() - END (1)");
	        	return;
	        }
	        
	        s_bPause = false;
	        
	        m_view.onResume();	  
	        
	        m_view.ViewSetKeepScreenOn(s_bForceDeviceLightOn);
	        
	        NwControllerManager.onResume();
	        
	        Log.i("main", "MakeResume() - END (2)");	 
	    }	
	    
	    /**
	     * With more than one child in the relative layout, the back press goes to NMALib.
	     * Otherwise a back key press and release are sent to the native renderer, so the game
	     * handles the back action.
	     */
	    public void onBackPressed() 
	    {    		
			if(m_relativeLayout.getChildCount()>1)
			{
				NMALib.onBackPressed();
				return;
			}
	    	Log.i("main", "onBackPressed() - BEGIN");
	    	
	    	m_view.m_renderer.nativeKeyPressed(KeyEvent.KEYCODE_BACK);
	    	m_view.m_renderer.nativeKeyReleased(KeyEvent.KEYCODE_BACK);
	    	
	    	Log.i("mainRenderer", "onBackPressed() - END");
	    }
	    
		/**
		 * Only raises s_bLaunchMNGActivity; nothing in this method starts the activity itself.
		 */
		public static void NuSDKShowMNGAlert()
		{  	
			// Flag that the MNG activity should be launched
	    	Log.i("main", "NuSDKShowMNGAlert() - BEGIN");
	    	
	    	s_bLaunchMNGActivity = true;   	
	    	
	    	Log.i("main", "NuSDKShowMNGAlert() - END");
	    }

	
	

    public void startFlurry()
    {
    	
    }

    public void validatePath()
    {
    	List<ApplicationInfo> apps = getApplicationContext().getPackageManager().getInstalledApplications(0);
    	
    	for(@SuppressWarnings("unused") ApplicationInfo info : apps)
    	{
    	}    	
    }
    
    /**
     * Computes a CRC32 over the bytes of each signing certificate's char string for this package.
     * A missing package is caught and ignored.
     */
    public void validateSignature()
    {
    	PackageInfo pInfo;
		try
		{
			pInfo = getApplicationContext().getPackageManager().getPackageInfo("com.vellafen.pacmance", PackageManager.GET_SIGNATURES);
			Signature[] sig = pInfo.signatures;
		
			for(int i = 0 ; i < sig.length ; i++) {
				CRC32 crc = new CRC32();
				crc.reset();
				crc.update(sig[i].toCharsString().getBytes());
				
				HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
			    flurry_signature_drm_check.put("SIGNATURE",Long.valueOf(crc.getValue()).toString());		
			}
		}
		
		catch (PackageManager.NameNotFoundException e) {
		}
    }
  
    /**
     * Stores the flag in the static s_bStopDrawing, which other code can read to halt drawing.
     */
    public static void stopDraw(boolean bStop)
    {
    	s_bStopDrawing = bStop;
    }

	//=================
	// Flurry Integrate
	//=================
	public static void crashlyticsLogApplicationPurchasedEvent(String eventName, String product, String price, String currency, String type)
    {
    	// Writes the purchase details to logcat only.
    	Log.i("PMCE","------------------------------- crashlyticsLogApplicationPurchasedEvent: eventName: " + eventName + ",\n product: " + product + 
        		",\n price: " + price + ",\n currency: " + currency + ",\n type: " + type + "\n");
    }
    
    
    public static void crashlyticsLogCustomEvent(String customEvent, String attribute, String attributeValue)
    {
    }
       
	
	public static void Flurry_logEvent(String event, boolean isTimed)
	{
		if(isTimed == true)
		{
			FlurryAgent.logEvent(event, true);
			Log.i(FLURRY_TAG, "LOG_EVENT TIMED" + event);
		}
		else
		{
			FlurryAgent.logEvent(event);
			Log.i(FLURRY_TAG, "LOG_EVENT " + event);
		}
	}
	
	/**
	 * Does nothing if the event, key or value is null. Otherwise it sends a one-entry parameter
	 * map, timed or not, depending on isTimed.
	 */
	public static void Flurry_logEvent_with_params( String event, String eventKey, String eventValue, boolean isTimed)
    {
		if(event != null && eventKey != null && eventValue != null)
		{
		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put(eventKey, eventValue);
		
		if(isTimed == true)
		{
			FlurryAgent.logEvent(event, eventParams, true);
			
			Log.i(FLURRY_TAG, "LOG_EVENT TIMED" + event + " KEY " + eventKey + " VALUE " + eventValue);
		}
		else
		{
			FlurryAgent.logEvent(event, eventParams);
			
			Log.i(FLURRY_TAG, "LOG_EVENT " + event + " KEY " + eventKey + " VALUE " + eventValue);
		}
		}
    }
	
	public static void Flurry_endTimedEvent(String event)
	{
		FlurryAgent.endTimedEvent(event);
		
		Log.i(FLURRY_TAG, "END TIMED " + event);
	}

	/**
	 * Interstitials are skipped for the AMAZON and BARNES_NOBLE stores and before ad setup.
	 * "buy_full_game" turns the minimum-time checks off around its launch and back on afterwards.
	 * "game_resume" is skipped once after a rewarded video. Example: after didDismissAd clears
	 * b_canLaunchGameResumePlacement, the next "game_resume" call launches nothing, reports false
	 * and re-arms the flag, so the following call launches normally.
	 */
	public static void lanchAdManager(String orientation)
	{
		Log.i("main", "lanchAdManager() - placement = " + orientation);

		boolean b_isIntersOn = false;

		if(s_StoreType != NMALib.Store.AMAZON && s_StoreType != NMALib.Store.BARNES_NOBLE && s_bAdManagerInit)
		{
			if(orientation.equals("more_games"))
			{
				b_isIntersOn = NMALib.launchMoreGames();
			}

			else if(orientation.equals("buy_full_game"))
			{
				NMALib.setMinTimeChecksDisabled(true);
				b_isIntersOn = NMALib.launchInterstitial(orientation);
				NMALib.setMinTimeChecksDisabled(false);
			}
			else if(orientation.equals("game_resume"))
			{
				if(b_canLaunchGameResumePlacement)
				{ b_isIntersOn = NMALib.launchInterstitial(orientation);}
				else
				{
					b_isIntersOn = false;
					b_canLaunchGameResumePlacement = true;
				}
			}
			else
			{
				b_isIntersOn = NMALib.launchInterstitial(orientation);
			}
		}

		// "more_games" always leaves the interstitial flag false. Every other placement records
		// whether a launch was reported.
		if(orientation.equals("more_games"))
		{
			sb_IsInsterstitialOn = false;
		}
		else
			sb_IsInsterstitialOn = b_isIntersOn;
	}


	/**
	 * If the rewarded video cannot launch, FAILED (0) is reported to the renderer at once.
	 * Otherwise the outcome arrives later through didDismissAd or didFailToLoadAd.
	 */
	public void askforFreeToPlay()
	{
		if(!NMALib.launchRewardedVideo("continue_1life",null,false))
		{
			m_view.m_renderer.nativeRewardReceived(VideoRewardStatus.REWARD_STATUS_FAILED.GetValue());
		}
	}
	
	/**
	 * Maps the flag for the caller: 0 when sb_IsInsterstitialOn is true and 1 when it is false.
	 */
	public static int getIsInterstitialOn()
	{
		return sb_IsInsterstitialOn ? 0 : 1;
	}


	/**
	 * Probes only once per process, and later calls reuse the cached result. It returns true when
	 * the cached value is 0, that is, when the launcher probe found no activity.
	 */
	public static boolean IsFullVersionInstalled()
	{
		if (FULL_VERSION_INSTALLED < 0)
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(ComponentName.unflattenFromString("namco.pacman.ce"));
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			if (isCallable(intent))
			{
				FULL_VERSION_INSTALLED = 1;				
			}
			else
			{
				FULL_VERSION_INSTALLED = 0;
			}
		}
		
		return (FULL_VERSION_INSTALLED <= 0) ? true : false;
	}
	
	/**
	 * Uses the static s_main, so it needs onCreate to have run first. It returns true when at
	 * least one default activity resolves the intent.
	 */
	private static boolean isCallable(Intent intent)
	{
	    List<ResolveInfo> list = s_main.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY );
	    return list.size() > 0;
	}

	
	/**
	 * Written in onCreate and read in onPause.
	 */
	public long startTime;


	@Override
	public void onRewardReceived(double reward, boolean completed) {
		Log.i("NMALib", "OnRewardReceived");
	}

	public static boolean LaunchInterstitial( String placement)
{
	Log.i("NMALib", "tried launching interstitial ");
	return NMALib.launchInterstitial(placement);
}

	public static boolean LaunchMoreGames()
	{
		Log.i("NMALib", "tried launching more games");
		return NMALib.launchMoreGames();
	}

	/**
	 * Clears the interstitial flag whenever an interstitial closes with a reward.
	 */
	@Override
	public void onInterstitialDismissedWithReward(String s, ArrayList<Reward> arrayList) {
		Log.i("NMALib", "Dismiss with reward");
		sb_IsInsterstitialOn = false;
	}

	@Override
	public void onConfigurationListLoaded(Map<String, Placement> map, Placement placement) {
		Log.i("NMALib", "ConfigList Loaded");
	}

	@Override
	public void CheckForceUpdateCallback(boolean b, String s, String s1, String s2, NwUtilityLibError nwUtilityLibError) {}

	@Override
	public void CheckGiftAvailableCallback(boolean b, int i, int i1, NwUtilityLibError nwUtilityLibError) {}

	@Override
	public void ReadDataFromCloudCallback(byte[] bytes, NwUtilityLibError nwUtilityLibError) {}

	@Override
	public void SignInToGoogleCallback(NwUtilityLibError nwUtilityLibError) {}



	@Override
	public void didClickOnAd(String plId, NMALib.ManagerType type, NMALib.ADType data) {

	}

	/**
	 * For a rewarded video, a completed dismissal reports COMPLETE (1) and logs the continue
	 * event, and any other status reports INCOMPLETE (2). Both cases block the next "game_resume"
	 * interstitial. The interstitial flag is cleared for every ad type.
	 */
	@Override
	public void didDismissAd(String plId, NMALib.ManagerType type, NMALib.NMAStatus nmaDismissAdStatus, NMALib.ADType type1) {
		Log.i("dev_debug","didDismissAd placement " + plId + " managerType " + type.GetValue() + " nmaStatus "+ nmaDismissAdStatus.GetValue() + " adType "+ type1.GetValue() );

		if(type1== NMALib.ADType.REWARDED_VIDEO){
			if(nmaDismissAdStatus== NMALib.NMAStatus.NMA_DISMISS_STATUS_COMPLETED){
				b_canLaunchGameResumePlacement = false;
				m_view.m_renderer.nativeRewardReceived(VideoRewardStatus.REWARD_STATUS_COMPLETE.GetValue());
				Flurry_logEvent("player_received_video_to_continue", false);
			}
			else{
				b_canLaunchGameResumePlacement = false;
				m_view.m_renderer.nativeRewardReceived(VideoRewardStatus.REWARD_STATUS_INCOMPLETE.GetValue());
			}
		}
		sb_IsInsterstitialOn = false;
	}



	@Override
	public void didDisplayAd(String plId, NMALib.ManagerType type, NMALib.ADType data) {
	}

	/**
	 * A rewarded video that fails to load reports FAILED (0), which frees the native side waiting
	 * after askforFreeToPlay. The interstitial flag is cleared for every ad type.
	 */
	@Override
	public void didFailToLoadAd(String plId, NMALib.ManagerType type, NMALib.NMAStatus nmaFailedAdStatus, NMALib.ADType adData, String additionalInfo) {
		Log.i("dev_debug","didFailToLoadAd placement " + plId + " managerType " + type.GetValue() + " nmaStatus "+nmaFailedAdStatus.GetValue() + " adType "+adData.GetValue() + " error " + additionalInfo );
		if(adData== NMALib.ADType.REWARDED_VIDEO) {
			m_view.m_renderer.nativeRewardReceived(VideoRewardStatus.REWARD_STATUS_FAILED.GetValue());
		}
		sb_IsInsterstitialOn = false;
	}

}
