// Stand-in for the controller input library (com.zenlelor.input), which is not available. It knows
// only the two sticks of a HID game controller, read from the joystick motion events of the view
// the controller is added with; buttons are left to the view's own key events, and no MOGA
// controller is ever connected.
package com.zenlelor.input;

import android.app.Activity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class NwInputControllerLib
{
	private static float[] s_axes = new float[4];

	public static void onCreate(Activity activity) {}
	public static void setDpadGeneratesKeyEventOnMotionEvent(boolean generate) {}
	public static void onPause() {}
	public static void onResume() {}
	public static void onDestroy() {}

	public static void addInputController(NWIC_Type type, View view, final NwInputControllerDelegate delegate)
	{
		view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
			@Override
			public boolean onGenericMotion(View v, MotionEvent event) {
				if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
					return false;
				s_axes = new float[] { event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y),
						event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ) };
				delegate.axisChanged(getStateOfController(NWIC_Type.NWIC_TYPE_HID, NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS));
				delegate.axisChanged(getStateOfController(NWIC_Type.NWIC_TYPE_HID, NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS));
				return true;
			}
		});
	}

	/** -1: no MOGA controller with that id. */
	public static int getMogaControllerConnected(int controllerId)
	{
		return -1;
	}

	public static Object getInstalledInputController(NWIC_Type type)
	{
		return null;
	}

	/** A new state each call, with the stick's last axis values (0 before any motion). */
	public static ElementState getStateOfController(NWIC_Type type, NWIC_Element element)
	{
		int first = (element == NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS) ? 2 : 0;
		ElementState state = new ElementState();
		state.element = element;
		state.isAxisElement = true;
		state.axisX = s_axes[first];
		state.axisY = s_axes[first + 1];
		state.timestamp = System.currentTimeMillis();
		state.isValid = true;
		return state;
	}
}
