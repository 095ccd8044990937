package com.vellafen.controllers;

import android.view.KeyEvent;

import com.zenlelor.input.ElementState;
import com.zenlelor.input.NWIC_Type;
import com.zenlelor.input.NwInputControllerDelegate;
import com.zenlelor.input.NwInputControllerLib;
import com.vellafen.pacmance.main;
import com.vellafen.pacmance.mainGLSurfaceView;

public class NwControllerManager 
{
	/** 
	 * static class that we use for printing log messages
	 */
	public static class Log {
        /**
         * Only e reaches android.util.Log, prefixed with the tag, and skips null messages; d and w
         * discard everything.
         */
        public static void d(String debugTag, String debugMsg) {
        }
        public static void e(String debugTag, String debugMsg) {              
            if(debugMsg != null){ 
                    android.util.Log.e(debugTag, debugTag+"/ "+debugMsg);
            }
        }
        public static void w(String debugTag, String debugMsg) {
        }
	};
	
	private static final boolean m_bDebugMode = false;
	
	
	/**
	 * class derived from  NwInputControllerDelegate, 
	 * used for communicating with the input controller library
	  */
	private static NwInputControllerDelegate m_NwController = new NwInputControllerDelegate(){
		

		@Override
		public void	controllerConnected(int type)
		{
		}
		
		
		@Override
		public void	controllerDisconnected(int type)
		{
		}
		
		
		@Override
		public void	controllerLowPower(int controllerId)
		{
		}
		
		
		@Override
		public void	buttonChanged(ElementState state)
		{
			Log.e("MOGA_CONTROLLER", "buttonChanged BEGIN");
			// Stays 0 for any element the switch does not list, and 0 is still sent to the native
			// press or release call.
			int keyCode = 0;

			// map controller elements to the key codes used by the native side
			switch (state.element)
			{
				case NWIC_BUTTON_0:
					keyCode = KeyEvent.KEYCODE_BUTTON_A;
					break;
				case NWIC_BUTTON_1:
					keyCode = KeyEvent.KEYCODE_BUTTON_B;
					break;
				case NWIC_BUTTON_2:
					keyCode = KeyEvent.KEYCODE_BUTTON_X;
					break;
				case NWIC_BUTTON_3:
					keyCode = KeyEvent.KEYCODE_BUTTON_Y;
					break;
				case NWIC_DPAD_LEFT:
					// The D-pad and pause use fixed numbers instead of KeyEvent constants; the
					// native side must expect exactly these values.
					keyCode = 1061;
					break;
				case NWIC_DPAD_RIGHT:
					keyCode = 1063;
					break;
				case NWIC_DPAD_UP:
					keyCode = 1062;
					break;
				case NWIC_DPAD_DOWN:
					keyCode = 1064;
					break;
				case NWIC_PAUSE:
					keyCode = 1169;
					break;
				case NWIC_SELECT:
					keyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
					break;

			}	

			// Goes through the static s_view, which must already hold its renderer when the first
			// button event arrives.
			if (state.isPressed)
			{

				
				mainGLSurfaceView.s_view.m_renderer.nativeKeyPressed(keyCode);
					
			}
			else
			{
				mainGLSurfaceView.s_view.m_renderer.nativeKeyReleased(keyCode);
			}
			
			Log.e("MOGA_CONTROLLER", "buttonChanged END");
		}
		
		
		@Override
		public void	togglePauseResume(ElementState state)
		{
		}
		
		
		@Override
		public void	axisChanged(ElementState state)
		{
			// Axis input skips the key mapping and passes the element with both axis values
			// straight to the view.
			main.s_main.m_view.onJoystickEvent(state.element, state.axisX, state.axisY);
		}
	};
	
	
	
	//------------------------ PUBLIC FUNCTIONS
	
	/**
	 * called from onCreate of main class 
	 */
	public static void onCreate()
	{
		Log.e("MOGA_CONTROLLER", "onCreate BEGIN");
		// The library is initialised with the main activity before the controller is registered
		// against its view.
		NwInputControllerLib.onCreate(main.s_main);
		NwInputControllerLib.addInputController( NWIC_Type.NWIC_TYPE_HID, main.s_main.m_view, m_NwController );
		NwInputControllerLib.setDpadGeneratesKeyEventOnMotionEvent(true);
	}
	
	
	/**
	 * called from onPause of main class 
	 */
	public static void onPause()
	{
		NwInputControllerLib.onPause();
	}
	
	/**
	 * called from onResume of main class 
	 */
	public static void onResume()
	{
		NwInputControllerLib.onResume();
	}
	
	
	/**
	 * called from onDestroy of main class 
	 */
	public static void onDestroy()
	{
		NwInputControllerLib.onDestroy();
	}

	/**
	 * checks whether the MOGA controller with the given id is connected
	 */ 
	public static boolean isControllerConnected(int controllerId)
	{
		boolean b = false;
		// Only ids 0 and 1 are queried; any other id returns false without asking the library.
		switch (controllerId)
		{
			case 0:
			case 1:

				// A result of -1 is taken as not connected.
				if (NwInputControllerLib.getMogaControllerConnected(controllerId) != -1)
				{
					b = true;
				}


				break;
			default:
				break;
		}
		
		

		return b;
	}

	/**
	 * Helper to check any controller connected without having to check each controller id
	 */
	public static boolean isAnyControllerConnected()
	{
    	// Asks for the installed controller of one type, so no id is involved.
    	return NwInputControllerLib.getInstalledInputController(NWIC_Type.NWIC_TYPE_MOGA) != null; 
    }
	
    /**
     * Re-sends the current connection state to the controller delegate.
     */
    public static void forceSendControllerStateChanged()
    {
         if(NwControllerManager.isAnyControllerConnected())
         {
        	 // Both branches pass the same type value to the delegate.
        	 m_NwController.controllerConnected(3);
         }
         else
         {
        	 m_NwController.controllerDisconnected(3);
         }
    }
	
 
    public static boolean IsSpecificGamestickController(){
        return true;
        }
	
}
