/*
 * Gates the game behind a license check and then starts SplashScreen or BuyScreen. onCreate
 * finishes straight away and opens SplashScreen. validateDRM shows progress, queries a license
 * server on a worker thread through getDRMPath, and then starts SplashScreen, posts an error
 * through mHandler, or passes the server's reply to validatePath. A static grace-run counter lets
 * the first three checks through without validation. savePrefs stores it, with SplashScreen's
 * launch counts, in the "DRM" preferences, and loadPrefs restores them.
 */
package namco.pacman.cedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DrmMenu extends Activity
{
	TextView textview;
	ProgressBar progress;
	String response;
	/**
	 * Checks already let through. Values 0, 1 and 2 pass, so a fresh install starting at 0 gets
	 * three passes before 3 forces validation. It is static, so every instance shares it.
	 */
	static int drmGraceRun = 0;
	boolean network_error = false;
	
	/**
	 * Created on the thread that builds the activity, so runnables posted to it run on the UI
	 * thread where views may be changed.
	 */
	final Handler mHandler = new Handler();

    // Runnable that shows the network error on the UI thread
    final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        displayError();
	    }
	};
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // No view for this activity, so simply finish
        finish();
        
        // No DRM, so start main game
        Intent intent = new Intent(DrmMenu.this, SplashScreen.class);
		startActivity(intent);
    }
    
    
    /**
     * textview and progress must be assigned before this runs, since both are used at once.
     */
    private void validateDRM()
    {	        
        
    	progress.setVisibility(View.VISIBLE);
        textview.setText(getResources().getString(R.string.drm_validating));
    	
        Thread t = new Thread(new Runnable() {

            public void run() {
                // Make network call
                network_error = false;
            	// Blocks on the HTTP request, which is why this work runs off the UI thread.
            	response = getDRMPath();
            	
            	// An empty reply covers every failure, because getDRMPath returns "" from its
            	// catch.
            	if(response.length() == 0)
            	{
            		if(drmGraceRun <= 2)
            		{
            			Log.d("HTTP", "drmGraceRun:"+drmGraceRun);
            			// Saved immediately so the used grace run survives a restart; e.g. 2
            			// becomes 3 and the next check takes the else branch.
            			drmGraceRun++;
            			savePrefs(getApplication());
            			finish();
            			Intent intent = new Intent(DrmMenu.this, SplashScreen.class);
            			startActivity(intent);
            		}
            		else
            		{
            			// Views can't be changed from this worker thread, so the error display is
            			// posted to the UI thread.
            			mHandler.post(mUpdateResults);
            		}
            	}
            	else
            	{
            		// The grace rule applies here too, so during grace runs a server reply is
            		// ignored and the game starts.
            		if(drmGraceRun <= 2)
            		{
            			Log.d("HTTP", "drmGraceRun:"+drmGraceRun);
            			drmGraceRun++;
            			savePrefs(getApplication());
            			finish();
            			Intent intent = new Intent(DrmMenu.this, SplashScreen.class);
            			startActivity(intent);
            		}
            		else
            		{
	            		// Validate response
	            		validatePath(response);
            		}
            	}
            }
        });
        
        t.start(); // spawn thread
    }
    
    
    public void validatePath(String filepath)
    {
    	PackageManager manager = this.getApplicationContext().getPackageManager();
    	List<ApplicationInfo> list = manager.getInstalledApplications(0);
    	
    	// Iterate through list of packages to find this one
    	ApplicationInfo app_info;
    	Iterator itr = list.iterator();
    	while (itr.hasNext()) 
    	{
    		app_info = (ApplicationInfo) itr.next();
    		// Only packages whose install path names this package are judged. Each one found
    		// finishes the activity and starts SplashScreen or BuyScreen, depending on whether its
    		// path contains the server's string.
    		if(app_info.sourceDir.contains("namco.pacman.cedemo"))
    		{
    			if(app_info.sourceDir.contains(filepath))
    	    	{
    				HashMap<String, String> flurry_package_path = new HashMap<String, String>();
    	            flurry_package_path.put("PATH", "valid");
    	            FlurryAgent.onEvent("package_path_drm_check", flurry_package_path);
    				
    	    		// Local valid, so start the game
    				finish();
    				Intent intent = new Intent(DrmMenu.this, SplashScreen.class);
    				startActivity(intent);
    	    	}
    			else
    			{
    				HashMap<String, String> flurry_package_path = new HashMap<String, String>();
    	            flurry_package_path.put("PATH", "invalid");
    		        FlurryAgent.onEvent("package_path_drm_check", flurry_package_path);
    				
    		        // Local invalid, so send to market
    				finish();
    				Intent intent = new Intent(DrmMenu.this, BuyScreen.class);
    				startActivity(intent);
    			}   			
    		}
    	}
    }
    
    private void displayError()
    {
    	textview.setText(getResources().getString(R.string.drm_network_error));
    	progress.setVisibility(View.GONE);
    }
    
    private String getDRMPath()
    {
    	String out = "";
    	
        InputStream in = null;
        try {     	 
            String request_url = "http://license-server.example/androiddrm.php";
            request_url += "?device="+Build.DEVICE;
            request_url += "&os="+Build.VERSION.RELEASE;
            request_url += "&appname=namco.pacman.cedemo";
            
            Log.d("HTTP", "URL" + request_url);
            
            // Only whether a secure Android ID exists is sent, never its value.
            if(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) != null)
        	{
        		// Only report whether an android id exists
            	request_url += "&androidid=valid";
        	}
        	else
        	{
        		request_url += "&androidid=null";
        	}


        	Log.d("HTTP", "request_url" + request_url);
        	URL url = new URL(request_url);
            
            // Open the connection
            URLConnection conn = url.openConnection();
            HttpURLConnection hconn = (HttpURLConnection) conn;
            // 30000 ms, so each read waits at most 30 seconds.
            hconn.setReadTimeout(30000);
            hconn.setRequestMethod("GET");

            // If response code not OK, don't try to read connection
            int response = hconn.getResponseCode();
            // On any other status no stream is opened; the read below then throws and the catch
            // returns "".
            if(response == HttpURLConnection.HTTP_OK)
            {            	            
            	// Get the InputStream
            	in = hconn.getInputStream();
            }
            
            // The buffer is sized from Content-Length. If that header is absent the length is -1,
            // the allocation throws and the result is "".
            int http_size = hconn.getContentLength();

            byte d[] = new byte[http_size];
            
            int actual_size = 0;
            int current = 0;

            // Once the buffer is full the requested length is 0, so read returns 0 and the loop
            // ends; at end of stream it returns -1.
            while ((current = in.read(d, actual_size, d.length - actual_size)) > 0)
            {
                actual_size += current;
            }
            
            // Decoded with the platform's default charset.
            out = new String(d);
        }
        catch(Exception e)
        {
        	return out;
        }
        
        return out;
    }
    
    public void onResume()
    {
    	super.onResume();
    }

    /**
     * commit writes synchronously, so the counters are stored before the caller moves on.
     */
    public static void savePrefs(Context context)
	{
    	SharedPreferences pref = context.getSharedPreferences("DRM", 0);
		SharedPreferences.Editor editor = pref.edit(); 
		editor.putInt("GraceRun",drmGraceRun);
		editor.putInt("AppLaunch",SplashScreen.timesAppLaunched);
		editor.putInt("GameLaunch",SplashScreen.timesGameLaunched);
	    editor.commit();
	}
	
	/**
	 * Missing keys default to 0, so on first launch every counter starts at zero.
	 */
	public static void loadPrefs(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("DRM", 0);
		drmGraceRun = pref.getInt("GraceRun", 0);
		SplashScreen.timesAppLaunched = pref.getInt("AppLaunch",0);
		System.out.println("Applaunched" + SplashScreen.timesAppLaunched );
		SplashScreen.timesGameLaunched = pref.getInt("GameLaunch",0);
		System.out.println("Gamelaunched"+ SplashScreen.timesGameLaunched );
		
	}
    public void onStart() {
        super.onStart();

    }
    
}
