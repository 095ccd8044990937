/*
 * Connects an OpenGL surface view to a native game engine. The GL thread calls onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame: these initialise the native side once per surface, and then
 * each frame they flush touch events, call nativeRender, poll two HID thumbsticks and advance
 * d-pad hold timers. onPause, onResume and appDestroy move the shared main.s_nAppStatus to 2 after
 * a pause, 1 after a resume and 3 after a forced destroy, and onDrawFrame renders fully only while
 * it is 1. The methods after the block comment are exposed for native calls and mostly forward to
 * static state or helpers in main, ADC, App and BaseImpl.
 */
package com.vellafen.pacmance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.flurry.android.FlurryAgent;
import com.zenlelor.input.ElementState;
import com.zenlelor.input.NWIC_Element;
import com.zenlelor.input.NWIC_Type;
import com.zenlelor.input.NwInputControllerLib;
import com.vellafen.mnglist.MNGListActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import namco.pacman.cedemo.ADC;
import namco.pacman.cedemo.App;

public class mainRenderer
implements GLSurfaceView.Renderer {

	//Renderer variables:	
	Context m_context = null;
	/**
	 * Read for logging in onSurfaceChanged and for the list size in onDrawFrame. Nothing in this
	 * class assigns it, so its owner must set it before those paths run.
	 */
	Display m_display = null;
	int _width=-1;
	int _height=-1;
	/**
	 * Set through setMainObj. getFreeToPlay and isNetworkAvailable dereference it directly; in
	 * onSurfaceChanged a failure using it is caught and the surface size is kept.
	 */
	public main m_main;
	BaseImpl baseImpl = new BaseImpl();
	
	//Native variables:
	public boolean m_bNativeRunning=false;
	/**
	 * Makes onSurfaceChanged skip the ad launch on the first surface change after the engine was
	 * initialised.
	 */
	public boolean firstLaunch = true;
	/**
	 * Static, so it survives new renderer instances. onSurfaceCreated clears it each time, which
	 * forces the next onSurfaceChanged to run nativeInit again for the new surface.
	 */
	private static boolean s_bNativeInit = false;

	/**
	 * Holds a vibration request made during the current nativeRender, through setVibrate;
	 * onDrawFrame clears it before rendering and acts on it after.
	 */
	int vibrateTime = 0;
	int valuePausedResumed = 0;
	
	// Measure frametime
	long sleepTime = 0;
	long startTimeR = 0;
	/**
	 * Elapsed milliseconds between consecutive onDrawFrame calls; the d-pad hold timers advance by
	 * it.
	 */
	int frametime;
	
	// native function
    public native void nativeInit(String strAPK,String strSDCardPath,int _width,int _height, String _version);
    public native void nativePause();
    public native void nativeResume();
    public native void nativeRender();
    public native void nativeRenderOnPause();
    public native void nativeDestroy();
    public native void nativeTouchEvent(int nEvent,int n_x,float fPositionx,float fPositiony);
    public native void nativeResize(int _width,int _height);
    public native void nativeKeyPressed(int keyCode);
    public native void nativeKeyReleased(int keyCode);
    public native void nativeOnCreate();
    public native void nativeOnDestroy();
    public static native void nativeInGameFlingEvent(int direction);
    public native void nativeRewardReceived(int rewardId);
    public native void nativeTouchKeyPressed(int keyCode);
    public native void nativeSetNwresultsStrings(String[] mnghiscoresname,int totalenties);
    

    
    // Joystick variables
    ElementState leftStickStateOld = new ElementState();
    ElementState rightStickStateOld ;
    
	/**
	 * Both stored stick states start at rest with axes 0, so the first frame sends no release
	 * event unless a stick is already deflected.
	 */
	public mainRenderer(Context context) {
		//Set paremeters:
		m_context = context;
		leftStickStateOld.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
		leftStickStateOld.isAxisElement = true;
		leftStickStateOld.axisX = 0.0f;
		leftStickStateOld.axisY = 0.0f;
		leftStickStateOld.timestamp = System.currentTimeMillis();
		leftStickStateOld.isValid = true;
		
		rightStickStateOld = new  ElementState ();
		rightStickStateOld.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
		rightStickStateOld.isAxisElement = true;
		rightStickStateOld.axisX = 0.0f;
		rightStickStateOld.axisY = 0.0f;
		rightStickStateOld.timestamp = System.currentTimeMillis();
		rightStickStateOld.isValid = true;		
	}
	
	public void setMainObj(main View)
	{
		m_main = View ;		
	}
	
	
	/**
	 * Runs on the GL thread when the surface and its context are created, including after a
	 * context loss. Clearing s_bNativeInit makes the following onSurfaceChanged call nativeInit
	 * again.
	 */
	@Override  
	public void onSurfaceCreated(GL10 gl,EGLConfig config) {
		Log.i("mainRenderer", "onSurfaceCreated() - BEGIN");
		
		//Flag the native to initialized.
		m_bNativeRunning=true;
		s_bNativeInit = false;

		Log.i("mainRenderer", "onSurfaceCreated() - END");
	}

	/**
	 * The first call after onSurfaceCreated initialises and sizes the engine. Later calls only
	 * launch a resume ad, and they skip even that the first time.
	 */
	@Override  
    public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i("mainRenderer", "onSurfaceChanged() - BEGIN");
		
		if(m_bNativeRunning == false)
		{
			//It is not time to initialize the native, return.
			Log.i("mainRenderer", "onSurfaceChanged() - END");
			return;
		}
		
		// Starts from the surface size the system reports; the block below may replace it with the
		// display's landscape size.
		int m_width = w;
		int m_height = h;
		
		if (s_bNativeInit == false)
		{
			Log.i("mainRenderer", "-----> onSurfaceCreated: width:" + m_display.getWidth() + " .... height:" + m_display.getHeight() + " ....");
			Log.i("mainRenderer", "-----> onSurfaceCreated: w:    " + w + " .... h:     " + h + " ....");
			
	        PackageManager packMgmr = m_context.getPackageManager();
	        String apkFilePath = null;
	        ApplicationInfo applicationInfo;
	        
	        try 
	        {
		            // Without the package's ApplicationInfo there is no APK path for the native
		            // side to load assets from, so startup aborts with a RuntimeException.
		            applicationInfo = packMgmr.getApplicationInfo(main.s_main.getPackageName(), 0);
		    } 
	        catch (PackageManager.NameNotFoundException e) 
	        {
	        	e.printStackTrace();
		        throw new RuntimeException("Unable to locate assets, aborting...");
	        }
	        
	        apkFilePath = applicationInfo.sourceDir;
	        String filesPath = m_context.getFilesDir().getAbsolutePath();
	        
	        // Stays null if the lookup fails, in which case nativeInit receives a null version.
	        String app_ver=null;
	        try {
	            app_ver = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            // should never happen
	        }
	        
	        
	        
	        
	        // FIX WIDTH & HEIGHT FOR NATIVE 
		  	try {
		  		Display mDefaultDisplay = m_main.getWindowManager().getDefaultDisplay();
				DisplayMetrics mGLViewDisplayMetrics = new DisplayMetrics();
		        DisplayHelper.getMetrics(mDefaultDisplay, mGLViewDisplayMetrics);
		        // Forces landscape: the larger display side becomes the width. Example: metrics of
		        // 1080x1920 give 1920x1080. A surface that reports 1920x1008 is then replaced by
		        // 1920x1080, while a matching 1920x1080 surface is kept as it is.
		        int width = Math.max(mGLViewDisplayMetrics.widthPixels,mGLViewDisplayMetrics.heightPixels);
		        int height = Math.min(mGLViewDisplayMetrics.widthPixels,mGLViewDisplayMetrics.heightPixels);
		        if ( (width != w) || (height != h) ) {
		        	m_width = width;
		            m_height = height;
		        }
			} catch (Exception e) {
				Log.e("mainRenderer", "failed to set native width & height");
			}
	        
			//Initialize the native.
	        nativeInit(apkFilePath, filesPath, m_width, m_height, app_ver);
	        
	        //Resize the native
	        nativeResize(m_width,m_height);
	        
	        //Flag that the native is initialized.
	        s_bNativeInit = true;
		} else {
			// The engine is already initialised and the surface changed again; every such call
			// except the first launches the "game_resume" ad.
			if (firstLaunch == false) {
				main.lanchAdManager("game_resume");
			} else {
				firstLaunch = false;
			}
		}
		
		Log.i("mainRenderer", "onSurfaceChanged() - END");
	}
     
	@Override  
	public void onDrawFrame(GL10 gl) {
		//This is where rendering occurs, this should be the primary highest level loop for the entire application!
		
		// Measure frametime
		long currentTime = System.currentTimeMillis();
		// Measured before the early returns below, so frametime is one frame's interval (zero on
		// the first frame) even while paused or stopped. At 60 fps this is about 16 ms.
		sleepTime = (startTimeR == 0) ? 0 : currentTime - startTimeR;
		startTimeR = currentTime;
		frametime = (int)sleepTime;		
		
		// Stops all drawing, joystick polling and d-pad timing, but frametime was already updated
		// above.
		if (main.s_bStopDrawing)
			return;

		// When the status is not running, each frame with a nonzero s_nPaintApp draws one paused
		// frame and decrements the counter. For example, a value of 2 gives two
		// nativeRenderOnPause calls and then nothing more until it is raised again.
		if (main.s_nAppStatus != 1)
		{
			if (main.s_nPaintApp != 0)
			{
				nativeRenderOnPause();
				
				--main.s_nPaintApp;
			}
			return;
		}

		if(m_bNativeRunning) {
	        //clear mem values
	        vibrateTime = 0;  
	        
	        // Queued touch events are delivered before nativeRender, so the native side sees them
	        // in the same frame.
	        mainGLSurfaceView.s_view.sendSynchronizedTouchEvents();
	        nativeRender();
			
			// Only a request made by setVibrate during this frame's nativeRender reaches here,
			// because the field was zeroed just before rendering.
			if (vibrateTime > 0)
				vibrate(vibrateTime);

			// The flag works only once: it is cleared even when the list activity is already
			// running, which prevents a second launch.
			if (main.s_bLaunchMNGActivity){
				if (MNGListActivity.m_bMNGIsRunning != true)
					MNGListActivity.startMNGListActivity((Activity)m_context, gl, m_display.getWidth(),m_display.getHeight());
				main.s_bLaunchMNGActivity = false;
			}		   
		}
		// JOYSTICK DETECTION AND EVENTS
	    ElementState leftStickState  = NwInputControllerLib.getStateOfController(NWIC_Type.NWIC_TYPE_HID,NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS);
	    ElementState rightStickState = NwInputControllerLib.getStateOfController(NWIC_Type.NWIC_TYPE_HID,NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS);
	    
	    // Sends an event while the stick is deflected, and once more on the frame an axis that was
	    // nonzero returns to zero. Example: X reads 0.7 and then 0, so the second frame still
	    // sends (0, y) and the view sees the release. After that, further zero readings send
	    // nothing.
	    if((leftStickState.axisX!=0) ||  (leftStickState.axisY!=0) ||  ((leftStickState.axisX==0) && (leftStickStateOld.axisX !=0)) || ((leftStickState.axisY==0) && (leftStickStateOld.axisY !=0)))
	    {
		    main.s_main.m_view.onJoystickEvent(NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS,leftStickState.axisX,leftStickState.axisY);
	    }
	    if((rightStickState.axisX!=0) || (rightStickState.axisY!=0)||  ((rightStickState.axisX==0) && (rightStickStateOld.axisX !=0)) || ((rightStickState.axisY==0) && (rightStickStateOld.axisY !=0)))
	    {
		    main.s_main.m_view.onJoystickEvent(NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS,rightStickState.axisX,rightStickState.axisY);
	    }
				 	    
	    // Stored for comparison on the next frame.
	    leftStickStateOld =  leftStickState;
	    rightStickStateOld =  rightStickState ;
	    
	   
		//Do the walkaround in here for dpad diagonals.
		
		if (mainGLSurfaceView.m_bUpDpadPressed)
			mainGLSurfaceView.analog_wait_up = mainGLSurfaceView.analog_wait_up + frametime;
		// Each held direction adds this frame's interval to its timer. Example: three 16 ms frames
		// with down held give analog_wait_down 48.
		if (mainGLSurfaceView.m_bDownDpadPressed)
			mainGLSurfaceView.analog_wait_down = mainGLSurfaceView.analog_wait_down + frametime;
		if (mainGLSurfaceView.m_bLeftDpadPressed)
			mainGLSurfaceView.analog_wait_left = mainGLSurfaceView.analog_wait_left + frametime;
		if (mainGLSurfaceView.m_bRightDpadPressed)
			mainGLSurfaceView.analog_wait_right = mainGLSurfaceView.analog_wait_right + frametime;

		
		// Max time = 400 milliseconds
		if ((mainGLSurfaceView.analog_wait_up >= 400) || (main.s_main.m_view.PMCEInGame()))
			mainGLSurfaceView.analog_wait_up = 0;
		// Each timer returns to 0 once it reaches 400 ms, or on any frame where PMCEInGame is
		// true. With 16 ms frames, a held direction therefore cycles about every 25 frames.
		if ((mainGLSurfaceView.analog_wait_down >= 400) || (main.s_main.m_view.PMCEInGame()))
			mainGLSurfaceView.analog_wait_down = 0;
		if ((mainGLSurfaceView.analog_wait_left >= 400) || (main.s_main.m_view.PMCEInGame()))
			mainGLSurfaceView.analog_wait_left = 0;
		if ((mainGLSurfaceView.analog_wait_right >= 400) || (main.s_main.m_view.PMCEInGame()))
			mainGLSurfaceView.analog_wait_right = 0;

	    
		
	    
	}	
	
	//Function called then the Activity is paused by the system.
	public void onPause()
	{
		Log.i("mainRenderer", "onPause() - BEGIN");
		
		//Check the current status to NOT reenter our pause calls.
		if (main.s_nAppStatus == 2 || main.s_nAppStatus == 3)
		{
			Log.i("mainRenderer", "onPause() - END (1)");
			return;
		}

		// A repeat call, or a call after a forced destroy (3), already returned above, so
		// nativePause runs once for each pause.
		main.s_nAppStatus = 2;
		
		//Pause the native if it was ever initialized.
		if (m_bNativeRunning)
			nativePause();
		
		Log.i("mainRenderer", "onPause() - END (2)");
	}
	
	//Function called when the Activity is brought to the foreground.
	public void onResume()
	{
		Log.i("mainRenderer", "onResume() - BEGIN");
		
		//Check the current status to NOT reenter our resumed calls.
		if (main.s_nAppStatus == 1 || main.s_nAppStatus == 3)
		{
			Log.i("mainRenderer", "onResume() - END (1)");
			return;
		}

		// Status 1 lets onDrawFrame render fully again. s_nPaintApp is primed to 2, but
		// onDrawFrame spends it only after the status leaves 1 again, drawing two paused frames
		// then.
		main.s_nAppStatus = 1;
		main.s_nPaintApp = 2;
		
		//Resume the native if it is running.
		if (m_bNativeRunning)
			nativeResume();
		
		Log.i("mainRenderer", "onResume() - END (2)");
	}
	
	//Method for the calling object to send to the native to tell it to close.
	public void appDestroy(boolean forceKill)
	{
		Log.i("mainRenderer", "appDestroy() - BEGIN " + forceKill);
		
		// Without forceKill nothing happens. With it, clearing m_bNativeRunning stops further
		// native pause, resume and render calls, and status 3 makes onPause and onResume return
		// early. The process exits only if the activity is not already finishing.
		if (forceKill)
		{
			m_bNativeRunning = false;
			main.s_nAppStatus = 3;
			
			if (!((Activity) m_context).isFinishing())
			{
				//Call System.exit();
				System.exit(0);
			}
		}
		
		Log.i("mainRenderer", "appDestroy() - END " + forceKill);
	}
	
	/*  ***********************************************************
		
	The following methods are exposed for the native calls.
	
		*********************************************************** */	
	public void allowTouchMove(boolean allow)
	{
	}
	
	public void openURLInBrowser(String url)
	{
	}
	
	public void setPausedResumed(int pausedR)
	{
		valuePausedResumed = pausedR;
	}
	
	/**
	 * The last call during a render wins; a value of 0 or less triggers no vibration.
	 */
	public void setVibrate(int timevibrate)
	{
		vibrateTime = timevibrate;
	}
	
	/**
	 * getSystemService can return null on devices without a vibrator. Exceptions are printed and
	 * not thrown, so the GL thread that calls this keeps running.
	 */
	public void vibrate(int timevibrate)
	{
		try {
			Vibrator v = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
			if( v != null)
			{
				v.vibrate(timevibrate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a fixed privacy-policy page through a VIEW intent on the stored context.
	 */
	public void launchTruste() {
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://privacy-policy.truste.com/certified-policy/mobile/app/en/pacmanchampionshipedition.com/index.html"));
		m_context.startActivity(browserIntent);
	}
	
	public void launchFullVersionPage() {
		// A market: URI, so the VIEW intent is handled by the store app rather than a browser.
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=namco.pacman.ce"));
		m_context.startActivity(browserIntent);		
	}
	
	public void crashlyticsLogApplicationPurchasedEvent(String orderId, String item_name, String quantity, String price, String currencyType) {
		main.crashlyticsLogApplicationPurchasedEvent(orderId, item_name, quantity, price, currencyType);
	}
	
	public void crashlyticsLogCustomEvent(String event, String param1, String value1) {
		main.crashlyticsLogCustomEvent(event, param1, value1);
	}
	
	public void Flurry_logEvent(String eventTag, boolean isTimedEvent) {
		main.Flurry_logEvent(eventTag, isTimedEvent);
	}
	
	public void Flurry_logEvent_with_params(String eventTag, String paramName, String paramValue, boolean isTimedEvnet) {
		main.Flurry_logEvent_with_params(eventTag, paramName, paramValue, isTimedEvnet);	
	}
	
	public void Flurry_endTimedEvent(String eventTag) {
		FlurryAgent.endTimedEvent(eventTag);
	}
	
	public void callLanchAdManager(String param) {
		main.lanchAdManager(param);
	}
	
	public void getFreeToPlay() {
		m_main.askforFreeToPlay();
	}		
	
	public int callGetIsInterstitialOn() {
		return main.getIsInterstitialOn();
	}
	
	public void setUID(String new_uid) {
		
	}
	
	public void setPIN(String new_pin) {
		// These setters write the ADC statics that the getters further down read back.
		ADC.pin = new_pin;
	}
	
	public void setName(String new_name) {
		ADC.name = new_name;
	}
	
	public void setUrl(String new_url) {
		ADC.url = new_url;
	}
	
	public void setXStatus(int new_xstatus) {
		ADC.xStatus = new_xstatus;
	}
	
	// RANKINGS
	public void setReceiveMode(int _scoremode, int _scoretype, boolean _scorefacebook) {
		App.scoremode = _scoremode;
		App.scoretype = _scoretype;
		App.scorefacabook = _scorefacebook;
	}
	public void setUserScore(int championship, int challenge1, int challenge2,int extralevel1, int extralevel2, int extralevel3) {
		// Slot order is fixed: championship, two challenges, three extra levels. App.HiScores
		// needs at least six entries.
		App.HiScores[0] = championship;
		App.HiScores[1] = challenge1;
		App.HiScores[2] = challenge2;
		App.HiScores[3] = extralevel1;
		App.HiScores[4] = extralevel2;
		App.HiScores[5] = extralevel3;
	}	
	
	// CALLED FROM NATIVE
	public void checkPromotion() {
	}
	
	public void launchMNG(){
		main.NuSDKShowMNGAlert();		
	}
	
	public void showNamcoBar(boolean visible, int region_value) {
	}

	public int getAdBarHeight() {
		return 0;
	}
	
	public int hasKeyboard() {
		// Booleans are returned to the native side as 1 or 0.
		return main.hasKeyboard ? 1 : 0;
	}
	
	public int hasVibration() {
		return main.hasVibration ? 1 : 0;
	}
	
	public void forceDeviceLightOn(boolean forceDeviceLightOn) {
		// The flag and the view are updated only on a change, so repeated identical calls do
		// nothing.
		if (forceDeviceLightOn != main.s_bForceDeviceLightOn) {
			main.s_bForceDeviceLightOn = forceDeviceLightOn;
			mainGLSurfaceView.s_view.ViewSetKeepScreenOn(forceDeviceLightOn);
		}
	}
	
	public int isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) m_main.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Returns 1 whenever the system reports an active network and 0 when there is none.
	    return activeNetworkInfo != null ? 1 : 0;
	}
	
	// ----------------------------------------------------------------------------------------------
	// ------------------------- ADC STUFF --------------------------------------------------------
	// ----------------------------------------------------------------------------------------------
	public int closeFrame() {
		return ADC.closeFrame();
	}
	
	public int initADC() {
		return ADC.init();
	}
	
	public int firstLaunch() {
		return ADC.firstLaunch();
	}

	public void rename() {
		ADC.rename();
	}

	public String register(String pName) {
		return ADC.register(pName);
	}
	
	public int login(String pUid) {
		return ADC.login(pUid);
	}
	
	public String getUID() {
		return ADC.uid;
	}
	
	public String getPIN() {
		return ADC.pin;
	}
	
	public String getName() {
		return ADC.name;
	}

	public String getUrl() {
		return ADC.url;
	}
	
	public int getXStatus() {
		return ADC.xStatus;
	}
	
	public int recvScores(int pScoreMode, int pScoreType, boolean bFacebook) {
		return ADC.recvScores(pScoreMode, pScoreType, bFacebook);
	}		
	
	
	// ----------------------------------------------------------------------------------------------
	// ------------------------- BASEIMPL STUFF ---------------------------------------------------
	// ----------------------------------------------------------------------------------------------
	public int getUserpos() {
		return App.userpos;
	}
	
	public void setNickChange(int nickchange) {
			// 1 maps to true; any other value maps to false.
			App.nickchange = (nickchange==1) ? true : false;
	}
	
	public int startFacebook() {
		// The status is set to 1 before the start call, so native code polling getFacebookStatus
		// sees the start at once. The method always returns 1.
		BaseImpl.facebookStatus=1;
		baseImpl.startFacebook();
		return 1;
	}
	
	public int getFacebookStatus() {
		return BaseImpl.facebookStatus;
	}
	
	public void setFacebookStatus(int fb_status) {
		BaseImpl.facebookStatus = fb_status;
	}
		
	public String getUsernames() {
		int i = 0 ;
		String ret = "";
		try
		{
			// Joins the first App.listusers names, each followed by ';', with a null slot written
			// as " ;". Example: ["ann", null] with listusers 2 gives "ann; ;". Any exception or
			// error stops the loop and returns what was built so far.
			for (i=0;i<App.listusers;i++)
			{
				if (App.usernames[i]!=null)
					ret = ret + App.usernames[i] + ";";
				else
					ret = ret + " ;";
			}	
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return ret;
	}		

	public String getUserScores() {
		int i = 0 ;
		String ret = "";
		try
		{
			// Same format, but each slot is gated on its username: a score is written only when
			// the matching name is non-null, otherwise " ;". Example: names ["ann", null] with
			// scores [500, 300] give "500; ;".
			for (i=0;i<App.listusers;i++)
			{
				if (App.usernames[i]!=null)
					ret = ret + App.userscores[i] + ";";
				else
					ret = ret + " ;";
			}	
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return ret;
	}	
	
	

}
