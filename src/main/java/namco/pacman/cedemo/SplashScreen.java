/*
 * Sets up a fullscreen, screen-on splash activity and, each time it starts, reports device
 * details, launch-count ranges, the game mode and two install checks as Flurry events. onCreate
 * inflates the layout holding SplashScreenView, which runs the timed hand-off to the game. onStart
 * opens the analytics session first, loads preferences through DrmMenu, bumps the launch counter,
 * sends the events and then saves preferences. The two launch counters are static, so they belong
 * to the class rather than to one activity instance.
 */
package namco.pacman.cedemo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

public class SplashScreen extends Activity {

    private SplashScreenView mSplashScreenView;
    /**
     * Static and package-visible, so its value outlives any single SplashScreen instance; this
     * class only increments it, once per onStart.
     */
    static int timesAppLaunched = 0;
    /**
     * This class only reads this count to pick a reporting range and never increments it.
     */
    static int timesGameLaunched = 0;
    HashMap<String, String> flurry_device_map;
    private HashMap<String, String> flurry_device_map_device;
    private HashMap<String, String> flurry_device_map_model;
    private HashMap<String, String> flurry_device_map_os;
    private HashMap<String, String> flurry_device_map_deviceid;
    private HashMap<String, String> flurry_device_map_applaunch;
    private HashMap<String, String> flurry_device_map_gamelaunch;
    private HashMap<String, String> flurry_game_map_code;
    private HashMap<String, String> flurry_game_map_mode;
    
    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
								 WindowManager.LayoutParams.FLAG_FULLSCREEN |
								 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.splashscreen);
        mSplashScreenView = (SplashScreenView) findViewById(R.id.splashscreen);
         
        // The four case-insensitive model comparisons are joined with non-short-circuit |, so all
        // of them run. A match on any one sets BaseImpl.splashDone to false; other devices leave
        // it unchanged.
        if ((Build.MODEL.compareToIgnoreCase("Dell Streak") == 0) | (Build.MODEL.compareToIgnoreCase("Streak") == 0) | 
        	(Build.MODEL.compareToIgnoreCase("I800") == 0) | (Build.MODEL.compareToIgnoreCase("SCH-I800") == 0)){    
        		BaseImpl.splashDone = false;
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    	// Opened before any onEvent call in this method, so every event below is logged within
    	// this session.
    	FlurryAgent.onStartSession(this, "FLURRY_API_KEY"); 
		// Runs before the launch counter is incremented; savePrefs near the end of onStart writes
		// preferences back once the checks have run.
		DrmMenu.loadPrefs( this.getApplication() ); 
		//Increase the number of times the app launched
    	timesAppLaunched++;
    	//Device Stats Begins
    	flurry_device_map_device = new HashMap<String, String>();
    	// Only on a Nexus One is App.Ready_Start overwritten with 175; other models keep whatever
    	// value it already holds.
    	if(Build.MODEL.equalsIgnoreCase("Nexus One"))
    		App.Ready_Start = 175;
    	Log.d("DRM Menu", Build.MODEL);
    	flurry_device_map_device.put("DEVICE TYPE", Build.DEVICE);
    	
    	//Device Model
    	flurry_device_map_model = new HashMap<String, String>();
    	flurry_device_map_model.put("DEVICE MODEL", Build.MODEL);
    	
    	//Device OS
    	flurry_device_map_os = new HashMap<String, String>();
    	flurry_device_map_os.put("OS VERSION", Build.VERSION.RELEASE);
    	
    	//Device ID
    	flurry_device_map_deviceid = new HashMap<String, String>();
    	String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    	// Only whether an Android ID exists is reported, as "valid" or "null", never the ID
    	// itself.
    	if (androidID != null)
    		flurry_device_map_deviceid.put("ANDROID ID", "valid");
    	else
    		flurry_device_map_deviceid.put("ANDROID ID", "null");
    	
    	//Number of times the app has launched
    	flurry_device_map_applaunch = new HashMap<String, String>();
    	// The count is sent as a range rather than an exact number. For example, a 12th launch
    	// fails the <=10 test and lands in ">10 and <=100". The last test, > 1000, is always true
    	// when reached, so every count falls into exactly one range.
    	if(timesAppLaunched <= 10)
    		flurry_device_map_applaunch.put("APP LAUNCHED", "<=10");
    	else             
    		if(timesAppLaunched <= 100)
    			flurry_device_map_applaunch.put("APP LAUNCHED", ">10 and <=100");	
    		else                
    			if(timesAppLaunched <= 500)
    				flurry_device_map_applaunch.put("APP LAUNCHED", ">100 <=500");
    			else 
    				if(timesAppLaunched <= 1000)
    					flurry_device_map_applaunch.put("APP LAUNCHED", ">500 <=1000");
    				else 
    					if(timesAppLaunched > 1000)
    						flurry_device_map_applaunch.put("APP LAUNCHED", ">1000");
    	
    	//Number of times the game has launched
    	flurry_device_map_gamelaunch = new HashMap<String, String>();
    	// Uses the same ranges as the app launch count above.
    	if(timesGameLaunched <= 10)
    		flurry_device_map_gamelaunch.put("GAME LAUNCHED", "<=10");
    	else                 
    		if(timesGameLaunched <= 100)
    			flurry_device_map_gamelaunch.put("GAME LAUNCHED", ">10 and <=100");
    		else                
    			if(timesGameLaunched <= 500)
    				flurry_device_map_gamelaunch.put("GAME LAUNCHED", ">100 <=500");
    			else 
    				if(timesGameLaunched <= 1000)
    					flurry_device_map_gamelaunch.put("GAME LAUNCHED", ">500 <=1000");
    				else 
    					if(timesGameLaunched > 1000)
    						flurry_device_map_gamelaunch.put("GAME LAUNCHED", ">1000"); 
    	
    	//DEMO or FULL version
    	flurry_game_map_mode = new HashMap<String, String>();
    	// This build always reports the demo mode.
    	flurry_game_map_mode.put("GAME MODE", "demo_version");
    	
    	//Call Device Stats
    	FlurryAgent.onEvent("device_stats_device", flurry_device_map_device);
    	FlurryAgent.onEvent("device_stats_model", flurry_device_map_model);
    	FlurryAgent.onEvent("device_stats_os", flurry_device_map_os);
    	FlurryAgent.onEvent("device_stats_android_id", flurry_device_map_deviceid);
    	FlurryAgent.onEvent("app_launched", flurry_device_map_applaunch);
    	FlurryAgent.onEvent("game_launched", flurry_device_map_gamelaunch);
    	FlurryAgent.onEvent("game_mode", flurry_game_map_mode);
    	
    	//Device Stats Ends
    	
    	//Custom DRM check begins
		validatePath();
		// Both checks only send events; neither stops startup nor changes any state.
		validateSignature();
		//Custom DRM check ends
    	
		DrmMenu.savePrefs(this.getApplication());
		// Sent after preferences are saved, as a separate event that tags the launch as coming
		// from inside the app.
		HashMap<String, String> flurry_app_launched_channel = new HashMap<String, String>();
		flurry_app_launched_channel.put("launched", "in_app");
		FlurryAgent.onEvent("app_launched_version_2", flurry_app_launched_channel);
    } 
    
    /**
     * Scans every installed app for an APK path containing this app's package name. It reports
     * "valid" when that path also contains app-private, otherwise "invalid". No match sends no
     * event, and several matches send one event each.
     */
    public void validatePath(){
    	List<ApplicationInfo> packages;
    	PackageManager pm;
    	pm = getApplicationContext().getPackageManager();
    	packages = pm.getInstalledApplications(0);
    	
    	for (ApplicationInfo packageInfo : packages) {
    		if(packageInfo.sourceDir.contains("namco.pacman.cedemo"))
    		{
    			if(packageInfo.sourceDir.contains("app-private"))
    			{
    				HashMap<String, String> flurry_package_path = new HashMap<String, String>();
    				flurry_package_path.put("PATH", "valid");
    				FlurryAgent.onEvent("package_path_drm_check", flurry_package_path);
    			}
    			
    			else
    			{
    				HashMap<String, String> flurry_package_path = new HashMap<String, String>();
    				flurry_package_path.put("PATH", "invalid");
    				FlurryAgent.onEvent("package_path_drm_check", flurry_package_path);
    			}

    	    }
    	}
    }
    
    /**
     * For each signing certificate, computes a CRC32 over its character-string form and reports
     * the checksum as a decimal string, one event per signature. If the package lookup throws
     * NameNotFoundException, the empty catch ends the method without sending any event.
     */
    public void validateSignature(){
    	PackageInfo pInfo;
    	PackageManager pm;
    	Signature sig[];
    	
    	try {
    		pm = getApplicationContext().getPackageManager();
    		pInfo = pm.getPackageInfo("namco.pacman.cedemo", PackageManager.GET_SIGNATURES);
    		sig = pInfo.signatures;
    		for(int i = 0; i < sig.length; i++)
    		{
        		CRC32 crc = new CRC32(); 
        		crc.reset();
        		// toCharsString gives a hex string, so getBytes produces its plain ASCII bytes
        		// regardless of the default charset.
        		crc.update(sig[i].toCharsString().getBytes());
        		
        		HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
        		flurry_signature_drm_check.put("SIGNATURE", Long.valueOf(crc.getValue()).toString());
        		FlurryAgent.onEvent("signature_drm_check", flurry_signature_drm_check);	
    		}
            
    	} catch (PackageManager.NameNotFoundException e) {
    	
    	}
    }    
    
    @Override
    public void onStop() {
        super.onStop();
    } 
}
