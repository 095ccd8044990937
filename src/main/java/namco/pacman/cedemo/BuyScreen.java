/*
 * Activity that shows the buyscreen layout and, after 5 seconds, starts a view intent for a fixed
 * store search URI and finishes itself. onCreate schedules the countdown, but onResume follows
 * onCreate on each start, cancels that timer and schedules a fresh one, so the wait restarts
 * whenever the screen returns. onPause cancels the timer and finishes, so leaving the screen ends
 * it.
 */
package namco.pacman.cedemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class BuyScreen extends Activity {
	
	public static boolean finishOnResume=false;
	
	public Bundle mGameBundle;
	private Timer mTimer;
	private TimerTask mTask;
	
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.buyscreen);
        
        mTask=new TimerTask(){
	        public void run()
	        {				        			        	
	        	String url ="market://search?q=pname:namco.pacman.ce";		
	        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	BuyScreen.this.startActivity(i);				        	
	        	BuyScreen.this.finish();
	        }};
	        
		mTimer=new Timer();
		
		try
		{
			mTimer.schedule(mTask,5000);
		}catch(Exception e)
		{
			/** DO NOTHING */
		}
    }
    
    
    
    @Override
	public void onResume()
	{		
		super.onResume();		

		if(mTimer!=null) 
		{
			mTimer.cancel();
		}
		
		mTask=new TimerTask(){
	        public void run()
	        {	
	        	String url ="market://search?q=pname:namco.pacman.ce";		
	        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	BuyScreen.this.startActivity(i);				        	
	        	BuyScreen.this.finish();
	        }
	    };
	        
		 mTimer=new Timer();
		 
			try
			{	 
				mTimer.schedule(mTask,5000);
			}catch(Exception e)
			{
				/** DO NOTHING */
			}
	}
	
    
    @Override
	public void onPause()
	{	
		super.onPause();
		if(mTimer!=null) 
		{
			mTimer.cancel();
		}
		
		finish();

	}
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		
			case KeyEvent.KEYCODE_BACK:
				
				finish();
				break;
		}
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		super.onTouchEvent(evt);
		return true;	
	}
}
