/*
 * Shows a captured OpenGL frame as the full-screen background of a separate activity. The GL
 * thread calls startMNGListActivity, which reads the current frame into the static m_pScreenBitmap
 * and starts this activity; onCreate then uses that bitmap as the layout background. The static
 * m_bMNGIsRunning flag lets only one start through until switchToMainAct or onDestroy clears it.
 * addPleaseWaitToScreen later overlays a loading indicator on the UI thread.
 */
package com.vellafen.mnglist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MNGListActivity extends Activity 
{
    public static MNGListActivity s_instance = null;
    /**
     * Set by startMNGListActivity before the activity starts, so onCreate can read it as the
     * background.
     */
    public static BitmapDrawable m_pScreenBitmap    = null;
    /**
     * Guard flag: true from a start request until switchToMainAct or onDestroy, and it blocks
     * repeated starts in between.
     */
    public static boolean m_bMNGIsRunning           = false;
    
    /* dialog display checking */
    private static boolean m_bShowAlert = false;
    
    /* layout related */
    RelativeLayout mngLayout;

    
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.i("MNGListActivity", "onCreate() - BEGIN");
		
		/* set this instance */
		s_instance = this;
		
        //strip title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /* setup layout */
    	mngLayout = new RelativeLayout(this);
        /* first set background image */
        mngLayout.setBackgroundDrawable(m_pScreenBitmap);
    	
    	setContentView(mngLayout);
		
    	Log.i("MNGListActivity", "onCreate() - END");
	}

	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.i("MNGListActivity", "onDestroy() - BEGIN");
		
		// Clearing the static instance and the running flag here lets a later startMNGListActivity
		// call go through again.
		mngLayout.removeAllViews();
		mngLayout = null;
        s_instance = null;
        m_bMNGIsRunning = false;
		
		Log.i("MNGListActivity", "onDestroy() - END");
	}

	
	@Override
	public void onStart() 
	{
		super.onStart();
		Log.i("MNGListActivity", "onStart() - BEGIN - " + m_bShowAlert);
		
	    
	    
		Log.i("MNGListActivity", "onStart() - END");
	}

	
	@Override
	public void onStop() 
	{
		super.onStop();
		Log.i("MNGListActivity", "onStart() - BEGIN");
		
		

		Log.i("MNGListActivity", "onStart() - END");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
        // Volume keys return false so the system still changes the volume; every other key returns
        // true and is consumed here.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
        	return false;
        }
        
		return true;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
        	return false;
        }
        
    	return true;
	}
	
	
    @Override   
    public void onConfigurationChanged(Configuration newConfig) 
    {
        Log.i("MNGListActivity", "onConfigurationChanged() - BEGIN");      

        super.onConfigurationChanged(newConfig);

        Log.i("MNGListActivity", "onConfigurationChanged() - END");         
    }
    

	//************************************************************************
	// Public Methods
	//************************************************************************
	
    /**
     * Start the activity by OpenGL thread
     * @param app
     * @param gl
     * @param screen_w
     * @param screen_h
     */
	public static void startMNGListActivity(Activity app, GL10 gl, int screen_w, int screen_h)
	{
		// Must run on the thread that owns gl, because SavePixels calls glReadPixels on it.
		Log.i("MNGListActivity", "startMNGListActivity() - BEGIN");
		
		/* is mng running? */
		if (m_bMNGIsRunning == false)
		{
			/* not yet, lock */
			m_bMNGIsRunning = true;
			
			/* make sure alert will show */
			m_bShowAlert = true;

			/* take a new screenshot on every start */
			m_pScreenBitmap = null;
			/* is bitmap correct? */
			if (m_pScreenBitmap == null)
			{
				/* save current screen */
				m_pScreenBitmap = new BitmapDrawable(SavePixels(0, 0, screen_w, screen_h, gl));
			}

			/* let's start acitivty */
			Intent intent = new Intent();
			// The application context is used to build the intent, while app itself starts the
			// activity.
			intent.setClass(app.getApplicationContext(), MNGListActivity.class);
			app.startActivity(intent);
			
			Log.i("MNGListActivity", "startMNGListActivity() - END");
		}
	}
	
	
	public void switchToMainAct()
	{
		// The flag is cleared before finish so a new start is not blocked while the activity is
		// being torn down.
		m_bMNGIsRunning = false;
		finish();
	}

	
	public void addPleaseWaitToScreen()
	{
		MNGListActivity activity = this;
	
	 	// The views are built inside runOnUiThread, so this method can be called from a non-UI
	 	// thread such as the GL thread.
	 	activity.runOnUiThread(new Runnable(){
    		
    		@SuppressWarnings("deprecation")
			public void run(){
    			
    			// On this one device model a large white text label is used in place of the
    			// spinner, and the background is dimmed to alpha 150 of 255.
    			if(Build.MODEL.equals("NOOKcolor") ) {
    				
    				/* show text */
					/* setup view */
					TextView pleaseWait = new TextView(activity);
					pleaseWait.setTextSize(pleaseWait.getTextSize() * 2.0f);
					pleaseWait.setText("Loading... \nPlease wait."); 
					pleaseWait.setTextColor(Color.WHITE); 
					
					/* layout */
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					/* rule the layout to center it */
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					/* dim the background */
					mngLayout.getBackground().setAlpha(150);
					
					/* add view to the layout */
					mngLayout.addView(pleaseWait, lp);
					
    			} else {
    				/* Android Looks */
        			RelativeLayout.LayoutParams  ProgressBar_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        			ProgressBar_LP.addRule(RelativeLayout.CENTER_IN_PARENT); 

        			ProgressBar progress = new ProgressBar(activity);
        			mngLayout.addView(progress, ProgressBar_LP);
    			}
        	}
    	});
		
	}
	
    /**
     * Save the pixels for a bitmap to display them as the list screen background
     * 
     * @param x
     * @param y
     * @param w
     * @param h
     * @param gl
     */
    public static Bitmap SavePixels(int x, int y, int w, int h, GL10 gl)
    {
        // The buffer holds y+h rows of w pixels, because reading starts at row 0 rather than at y.
        int b[]=new int[(int)((y + h))*w];
        int bt[]=new int[w*h];
        IntBuffer ib=IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, 0, w, (int)((y + h)), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // i and k always hold the same value. Each source row i goes to row h-1-i, flipping the
        // bottom-up GL image; with h=4, row 0 lands in row 3.
        for (int i=0, k=0; i<h; i++, k++)
        {
            for(int j=0; j<w; j++)
            {
           //** remember, that OpenGL bitmap is incompatible with Android bitmap and so, some corrections need.       
                int pix=b[i*w+j];
                // Swaps bits 0-7 with bits 16-23 and keeps the rest. Example: 0x11223344 gives
                // pb=0x22 and pr=0x440000, so pix1=0x11443322.
                int pb=(pix>>16)&0xff;
                int pr=(pix<<16)&0x00ff0000;
                int pix1=(pix&0xff00ff00) | pr | pb;
                bt[(h-k-1)*w+j]=pix1;
            }
        }

        // ARGB_8888 expects alpha in the top byte and blue in the lowest, which is the order the
        // byte swap above produces.
        Bitmap sb=Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
        return sb;
    }
}
