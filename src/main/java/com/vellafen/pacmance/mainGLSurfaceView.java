/*
 * Hosts the game's GL renderer and turns Android lifecycle, key, touch, joystick and swipe input
 * into calls on that renderer's native methods. Touches are queued under the object lock into
 * fixed parallel arrays by registerSynchronizedTouchEvent, then replayed to nativeTouchEvent and
 * cleared by sendSynchronizedTouchEvents. Joystick axes become D-pad key presses and releases by
 * comparing each call's result with the previous one kept in static fields. Swipes are detected by
 * a GestureDetector whose SwipeListener sends direction codes through the static
 * nativeInGameFlingEvent. The constructor stores the view and a Handler in statics so other code
 * can reach them.
 */
package com.vellafen.pacmance;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zenlelor.input.NWIC_Element;
import com.vellafen.controllers.NwControllerManager;

public class mainGLSurfaceView extends GLSurfaceView {

  /**
   * Set by the constructor to the latest view; GenerateKeyEventFromJoystick reaches the renderer
   * through it rather than through this.
   */
  static public mainGLSurfaceView s_view = null;
  /**
   * Created in the constructor, so it is bound to the looper of the thread that built the view.
   */
  static public Handler m_viewHandler = null;
  
  public mainRenderer m_renderer = null;
 
  /**
   * Number of queued touches and also the next free slot, kept between 0 and m_nTouchMaxSize.
   */
  int m_nTouchSize;
  /**
   * Capacity of the queue; once 500 touches are waiting, later ones are dropped until the queue is
   * drained.
   */
  int m_nTouchMaxSize = 500;
  /**
   * Parallel arrays indexed by the same slot: x, y and one of the MOUSE_* codes.
   */
  float m_nTouchX[];
  float m_nTouchY[];
  int m_nTouchType[];
   
  private GestureDetector gestureScanner;
	
  private static final int MOUSE_DOWN = 0;
  private static final int MOUSE_UP = 1;
  private static final int MOUSE_MOVE = 2;
  
  /**
   * Used only to decide whether joystick presses reach native code.
   */
  public native boolean PMCEInGame();
  public native boolean PMCEInPauseMenu();
  
  @Override
  public void onPause() {
	  Log.i("mainGLSurfaceView", "onPause() - BEGIN");
	  
	  // The renderer is null after onDestroy, so lifecycle calls then become no-ops.
	  if (m_renderer == null) {
		  Log.i("mainGLSurfaceView", "onPause() - END (1)");
		  return;
	  }
	  m_renderer.onPause();
	  Log.i("mainGLSurfaceView", "onPause() END(2)");
  }
  
  @Override
  public void onResume() {
	  Log.i("mainGLSurfaceView", "onResume() - BEGIN");
	  if (m_renderer == null) {
		  Log.i("mainGLSurfaceView", "onResume() - END (1)");
		  return;
	  }
	  m_renderer.onResume();
	  Log.i("mainGLSurfaceView", "onResume() - END (2)");	
  }

  public mainGLSurfaceView(Context context) {
	super(context);
	Log.i("mainGLSurfaceView", "constructor() - BEGIN");
	
	//Initialize the gesture detector
	gestureScanner = new GestureDetector(context, new SwipeListener( context ));
	    
    s_view = this;
    m_renderer = new mainRenderer(context);
    // setRenderer starts the GL thread and may be called only once per view.
    setRenderer(m_renderer);
    m_viewHandler = new Handler();
    // Focus is needed for onKeyDown and onKeyUp to receive hardware keys.
    setFocusable(true);
    setFocusableInTouchMode(true);
    setKeepScreenOn(true);
    m_nTouchX = new float[m_nTouchMaxSize];
    m_nTouchY = new float[m_nTouchMaxSize];
    m_nTouchType = new int[m_nTouchMaxSize];
    for (int i=0;i<m_nTouchMaxSize;i++) {
      m_nTouchX[i] = 0.0f;
      m_nTouchY[i] = 0.0f;
      m_nTouchType[i] = 0;
    }
    m_nTouchSize = 0;
    Log.i("mainGLSurfaceView", "constructor() - END");
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    boolean ret;
    // The superclass and the gesture detector see every event, so swipes are still detected while
    // native code is not running; only queuing is skipped then.
    super.onTouchEvent(e);
    
    gestureScanner.onTouchEvent(e);
    if(m_renderer == null || !m_renderer.m_bNativeRunning) {
      // Returning false on ACTION_DOWN means Android stops delivering the rest of that gesture to
      // this view.
      return false;
    }
    ret = true;
    
    // The action is not masked, so secondary-pointer down and up events fall to the default
    // branch, and only the first pointer's position is queued.
    int action = e.getAction();
    float x = e.getX();
    float y = e.getY();
    
    switch (action) {
    case (MotionEvent.ACTION_DOWN) :
      // 0
      registerSynchronizedTouchEvent((int)MOUSE_DOWN, x, y);
      break;
    case (MotionEvent.ACTION_UP) :
      //1
      registerSynchronizedTouchEvent((int)MOUSE_UP, x, y);
      break;
    case (MotionEvent.ACTION_MOVE) :
      //2
      registerSynchronizedTouchEvent((int)MOUSE_MOVE, x, y);
      break;
    default:
      break;
    }
    return ret;
 }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean superCall = true, ret = true;
	  Log.i("main", "onKeyDown() - BEGIN");
	  if (m_renderer == null) {
		  Log.i("main", "onKeyDown() - END (1)");
		  return false;
	  }
	  
	  // Back and every other key go to native code and are consumed; only the three volume keys
	  // reach super, so the system can change volume.
	  switch (keyCode)
	  {
		  case KeyEvent.KEYCODE_BACK:
			  m_renderer.nativeKeyPressed(keyCode);
			  Log.i("main", "onKeyDown() - END (2)");	
			  return true;
		  case KeyEvent.KEYCODE_VOLUME_UP:
		  case KeyEvent.KEYCODE_VOLUME_MUTE:
		  case KeyEvent.KEYCODE_VOLUME_DOWN:
			  superCall = true;
			  break;
		  default:	  
			  m_renderer.nativeKeyPressed(keyCode);
			  Log.i("main", "onKeyDown() - END (2)  ");
			  return true;
	  }
	  
	  if (superCall)
	  {
		  if (super.onKeyDown(keyCode, event) == true)
		  {
			  ret = true;
		  }
		  else
		  {
			  ret = false;
		  }
	  }
	  
	  return ret;
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent e) {
	  Log.i("main", "onKeyUp() - BEGIN");
	  if (m_renderer == null) {
		  Log.i("main", "onKeyUp() - END (1)");
		  return false;
	  }
	  // Every release is forwarded and consumed, including volume keys whose presses went to
	  // super.
	  switch (keyCode)
	  {
		  case KeyEvent.KEYCODE_BACK:
			  m_renderer.nativeKeyReleased(keyCode);
			  Log.i("main", "onKeyUp() - END (2)");	
			  return true;
		  default:	  
			  m_renderer.nativeKeyReleased(keyCode);
			  Log.i("main", "onKeyUp() - END (2)");	
			  return true;
	  }
  }
    
  public synchronized void registerSynchronizedTouchEvent(int finger_state, float x, float y)
  {
    // Touches are discarded while main.s_nAppStatus is 2 or 3.
    if (main.s_nAppStatus == 2 || main.s_nAppStatus == 3) return;
    // When full, new touches are dropped rather than overwriting queued ones.
    if (m_nTouchSize >= m_nTouchMaxSize) return;
    m_nTouchX[m_nTouchSize] = x;
    m_nTouchY[m_nTouchSize] = y;
    m_nTouchType[m_nTouchSize] = finger_state;
    m_nTouchSize++;
  }
  
  /**
   * Replays touches in arrival order with pointer id 0; sharing the lock with
   * registerSynchronizedTouchEvent means none are lost or sent twice between the loop and the
   * reset.
   */
  public synchronized void sendSynchronizedTouchEvents()
  {
    for (int i=0;i<m_nTouchSize;i++)
    { m_renderer.nativeTouchEvent(0,m_nTouchType[i],m_nTouchX[i],m_nTouchY[i]);
    }
    m_nTouchSize = 0;
  }
  
  public void onDestroy(boolean closeAppClean) {
	  Log.i("mainGLSurfaceView", "onDestroy() - BEGIN " + closeAppClean);
	  if (m_renderer == null) {
		  Log.i("mainGLSurfaceView", "onDestroy() - END (1) " + closeAppClean);
		  return;
	  }
	  // Clearing the renderer afterwards makes later lifecycle, key and touch calls no-ops.
	  m_renderer.appDestroy(closeAppClean);
	  m_renderer = null;
	  Log.i("mainGLSurfaceView", "onDestroy() - END (2) " + closeAppClean);
  }
  
  public void ViewSetKeepScreenOn(final boolean keepOn)
  {
	  // Posting lets callers on any thread change the flag, since the Runnable runs on the
	  // handler's thread.
	  m_viewHandler.post(new Runnable() {		
		@Override
		public void run() {
			setKeepScreenOn(keepOn); 
		}
	 });
  }
  
  /**
   * Direction states from the current and previous joystick call; static, so they are shared by
   * all instances.
   */
  static boolean m_bUpDpadPressed = false;
  static boolean m_bDownDpadPressed = false;
  static boolean m_bLeftDpadPressed = false;
  static boolean m_bRightDpadPressed = false;
  static boolean m_bUpDpadPressed_old = false;
  static boolean m_bDownDpadPressed_old = false;
  static boolean m_bLeftDpadPressed_old = false;
  static boolean m_bRightDpadPressed_old = false;
  /**
   * Reset to zero when the matching direction is released.
   */
  static int analog_wait_up = 0;
  static int analog_wait_down = 0;
  static int analog_wait_left = 0;
  static int analog_wait_right = 0;
  
  final static int ANALOG_WAIT_TIME = 400;
  
  public void onJoystickEvent(NWIC_Element element, float x_analog, float y_analog)
  {
	  // For that controller the right stick is ignored; every other axis element drives the D-pad.
	  if(NwControllerManager.IsSpecificGamestickController() && element == NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS)
	  {
		  //This is the case that should NOT be handled
		  return;
	  }
	  GenerateKeyEventFromJoystick(x_analog, y_analog);
	  
  }

  /**
   * Only the dominant axis counts, and only past ±0.9. For example, x=0.95, y=0.3 sets right and
   * sends press 22 while in game; a next call with x=0.5 clears right, so the transition check
   * sends release 22. Presses repeat on every call while held, but a release is sent once per
   * transition and regardless of PMCEInGame.
   */
  public void GenerateKeyEventFromJoystick(float x_analog, float y_analog)
  {
		m_bUpDpadPressed_old = m_bUpDpadPressed;
		m_bDownDpadPressed_old = m_bDownDpadPressed;
		m_bLeftDpadPressed_old = m_bLeftDpadPressed;
		m_bRightDpadPressed_old = m_bRightDpadPressed;
	    m_bUpDpadPressed = false;
	    m_bDownDpadPressed = false;
	    m_bLeftDpadPressed = false;
	    m_bRightDpadPressed = false;
	    // When |x| equals |y|, the vertical branch decides.
	    if(x_analog != 0 && Math.abs(x_analog) > Math.abs(y_analog))
	    {   
	    	if(x_analog > 0)
	    	{
	    		if ((x_analog > 0.9f))
	    		{//KEYCODE_DPAD_RIGHT
	    			m_bRightDpadPressed = true;
	    			if (main.s_main.m_view.PMCEInGame())
	    				s_view.m_renderer.nativeKeyPressed(22);
	    		}
	    		
	    	}
	    	else if(x_analog < 0)
	    	{
	    		
	    		if (( x_analog < -0.9f))
	    		{//KEYCODE_DPAD_LEFT
	    			m_bLeftDpadPressed = true;
	    			if (main.s_main.m_view.PMCEInGame())
	    				s_view.m_renderer.nativeKeyPressed(21);
	    		}
	    	}
	    }
	    else if(y_analog != 0)
	    {
	    	if(y_analog > 0)
	    	{
	    		if (y_analog > 0.9f)
	    		{//KEYCODE_DPAD_DOWN
	    			m_bDownDpadPressed = true;
	    			if (main.s_main.m_view.PMCEInGame())
	    				s_view.m_renderer.nativeKeyPressed(20);
	    		}
	    	}
	    	else if(y_analog < 0)
	    	{
	    		
	    		if (( y_analog < -0.9f))
	    		{//KEYCODE_DPAD_UP
	    			m_bUpDpadPressed = true;
	    			if (main.s_main.m_view.PMCEInGame())
	    				s_view.m_renderer.nativeKeyPressed(19);
	    		}
	    	}
			
	    }
	    
	    // Compares with the saved state so a release fires only on the true-to-false change.
	    if(m_bUpDpadPressed_old == true && m_bUpDpadPressed == false)
	    {
	    	analog_wait_up = 0;
	    	s_view.m_renderer.nativeKeyReleased(19);//KEYCODE_DPAD_UP
	    }
	    if(m_bDownDpadPressed_old == true && m_bDownDpadPressed == false)
	    {
	    	analog_wait_down = 0;
	    	s_view.m_renderer.nativeKeyReleased(20);//KEYCODE_DPAD_DOWN
	    }
	    if(m_bLeftDpadPressed_old == true && m_bLeftDpadPressed == false)
	    {
	    	analog_wait_left = 0;
	    	s_view.m_renderer.nativeKeyReleased(21);//KEYCODE_DPAD_LEFT
	    }
	    if(m_bRightDpadPressed_old == true && m_bRightDpadPressed == false)
	    {
	    	analog_wait_right = 0;
	    	s_view.m_renderer.nativeKeyReleased(22);//KEYCODE_DPAD_RIGHT
	    }
  }

  /**
   * Thresholds come from ViewConfiguration, so they are scaled to screen density.
   */
  class SwipeListener implements GestureDetector.OnGestureListener {
		int m_nMinSwipeDistance;
		int m_nMinSwipeVelocity;
		int m_nTouchSlop;
		
		Context m_context;

		SwipeListener( Context c ) {
		  m_context = c;
		  
		  ViewConfiguration viewConfiguration = ViewConfiguration.get(m_context);
		  m_nMinSwipeDistance = viewConfiguration.getScaledPagingTouchSlop();
		  m_nMinSwipeVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
		  m_nTouchSlop = viewConfiguration.getScaledTouchSlop();
		}
    

		private void LogMotionEvent( MotionEvent ev ) {
			// The method name is taken from a fixed depth of the current stack trace.
			String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		    String text;
		    float x;
		    float y;
		    x = ev.getX();
		    y = ev.getY();
		    text = String.format( "%s(X = %f, Y = %f)", methodName, x, y );
		    Log.e( "main", text );
		}
	  
		private void LogFloat( String varname, float value ) {
			String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
		    String text;
		    text = String.format( "%s(%s = %f)", methodName, varname, value );
		    Log.e( "main", text );
		}
	  
		/**
		 * Returning true lets the detector keep tracking the gesture so it can report scrolls and
		 * flings.
		 */
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float deltaX = e2.getX() - e1.getX();
			// Reversed so an upward swipe gives positive deltaY. Codes: right 4, left 1, up 8,
			// down 2. For example, start (100,500) and end (400,480) give deltaX 300 and deltaY
			// 20, which is horizontal, so 4 is sent if the speed and distance checks pass.
			float deltaY = e1.getY() - e2.getY();
			
			if ( Math.abs(deltaY) < Math.abs(deltaX) && Math.abs(deltaX) > m_nTouchSlop && Math.abs(velocityX) >= m_nMinSwipeVelocity && Math.abs(deltaX) >= m_nMinSwipeDistance) {
				if(deltaX > 0)
				{
					mainRenderer.nativeInGameFlingEvent(4);
				}
				else
				{
					mainRenderer.nativeInGameFlingEvent(1);
				}
			} 
			else if ( Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > m_nTouchSlop && Math.abs(velocityY) >= m_nMinSwipeVelocity && Math.abs(deltaY) >= m_nMinSwipeDistance) {
				if(deltaY > 0)
				{
					mainRenderer.nativeInGameFlingEvent(8);
				}
				else
				{
					mainRenderer.nativeInGameFlingEvent(2);
				}
			}
			return true;
		}
		public void onLongPress(MotionEvent e) {
		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scroll distances are previous minus current position, so positive distanceX means
			// the finger moved left (1), matching the fling codes. Each scroll step beyond half
			// the touch slop sends a code, so one drag can send many.
			if (Math.abs(distanceY) < Math.abs(distanceX) && Math.abs(distanceX) > m_nTouchSlop/2 ) {
		
				if(distanceX > 0)
				{
					mainRenderer.nativeInGameFlingEvent(1);
				}
				else
				{
					mainRenderer.nativeInGameFlingEvent(4);
				}
			} 
			else if ( Math.abs(distanceX) < Math.abs(distanceY) && Math.abs(distanceY) > m_nTouchSlop/2)
			{
				if(distanceY > 0)
				{
					mainRenderer.nativeInGameFlingEvent(8);
				}
				else
				{
					mainRenderer.nativeInGameFlingEvent(2);
				}
			}
			return true;
		}
		public void onShowPress(MotionEvent e) {
		}
		public boolean onSingleTapUp(MotionEvent e) {
			// Taps are not consumed; onTouchEvent ignores the detector's result anyway.
			return false;
		}
  }
}
