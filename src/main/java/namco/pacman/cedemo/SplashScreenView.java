/*
 * Draws a centred anniversary logo on black that fades in and out. After three seconds it swaps to
 * the splash logo on white with the same fade, and after three more seconds it starts App and
 * finishes the hosting SplashScreen. Each onDraw updates alpha and the timers, then calls
 * invalidate. Drawing therefore repeats continuously, and the timers are checked once per frame
 * rather than on a separate thread.
 */
package namco.pacman.cedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SplashScreenView extends View {

	private int mTick = 0;
	private int mAnimCounter = 0;
	private long mAnimTimer = 0;
	/**
	 * Milliseconds between mAnimCounter increments.
	 */
	private final long ANIM_TIMER_DURATION = 60;
	private int alphaValue = 0;
	private boolean fade_in = false;
	private boolean fade_out = false;
	private long mTimer = 0;
	/**
	 * Milliseconds each logo stays up; the same value is reused for both phases.
	 */
	private final long TIMER_DURATION = 3000;
	private Paint mPaint;
	private Bitmap mSplashLogo;
	private Bitmap mSplashAnim;
	private Bitmap mAniversaryLogo;
	private boolean aniversary_logo_done = false;

	public SplashScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources r = context.getResources();
		setBackgroundColor(Color.BLACK);
		mPaint = new Paint();
		mSplashLogo = BitmapFactory.decodeResource(r, R.drawable.splash_logo);
		mAniversaryLogo = BitmapFactory.decodeResource(r, R.drawable.aniversary_logo);
		// Both timers start when the view is inflated, so the first phase is measured from
		// construction, not from the first draw.
		mTimer = System.currentTimeMillis();
		mAnimTimer = System.currentTimeMillis();
	}

	@Override 
	public void onDraw(Canvas canvas) 
	{
		// Do alpha
		mPaint.setAlpha(alphaValue );
		if (aniversary_logo_done == true)
		{
	    	canvas.drawBitmap(mSplashLogo,
					(getWidth() - mSplashLogo.getWidth()) / 2,
					(getHeight() - mSplashLogo.getHeight()) / 2,
					mPaint);
		}
		else
			canvas.drawBitmap(mAniversaryLogo,
					(getWidth() - mAniversaryLogo.getWidth()) / 2,
					(getHeight() - mAniversaryLogo.getHeight()) / 2,
					mPaint);
		
    	// Alpha climbs by 3 per frame from 0 and reaches 255 after 85 frames, which sets fade_in.
    	// From then on it drops by 3 per frame (255, 252 … 3, 0) and stays at 0. Because the steps
    	// are multiples of 3, it never leaves 0..255.
    	if (alphaValue >= 255 || alphaValue >= 254) {
			fade_in = true;
		}

    	if (fade_in) {
			if (alphaValue <= 0) {
				alphaValue = 0;
			} else {
				alphaValue = alphaValue - 3;
			}
    	} else {
			alphaValue = alphaValue + 3;
		}
    	
    	int w = getWidth();
    	int h = getHeight();
    	
    	// State machine
    	mTick++;
    	// Animation timer
    	if(System.currentTimeMillis() - mAnimTimer > ANIM_TIMER_DURATION) {
    		mAnimTimer = System.currentTimeMillis();
    		mAnimCounter++;
    	}
    	//Time to switch off splash screen
    	if(System.currentTimeMillis() - mTimer > TIMER_DURATION && aniversary_logo_done == false) {
    		mTimer = System.currentTimeMillis();
    		aniversary_logo_done = true;
    		setBackgroundColor(Color.WHITE);
    		alphaValue = 0;
    		fade_out = false;
    		fade_in = false;
		}
    	else if(System.currentTimeMillis() - mTimer > TIMER_DURATION && (!((Activity)getContext()).isFinishing()) ) {
    		App.splash_done = true;
    		Intent i = new Intent((SplashScreen) getContext(), App.class);
        	// With CLEAR_TOP, if App is already in the task, the activities above it are cleared
        	// instead of a second App being stacked.
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		getContext().startActivity(i);
    		((Activity)getContext()).finish();
		}
    	// Requests the next frame, which keeps the fade and both timers advancing.
    	invalidate();
	}
}
