// Stand-in for the controller input library (com.zenlelor.input, not available); see NwInputControllerLib.
package com.zenlelor.input;

public enum NWIC_Element
{
	NWIC_LEFT_THUMBSTICK_AXIS,
	NWIC_RIGHT_THUMBSTICK_AXIS,
	NWIC_BUTTON_0,
	NWIC_BUTTON_1,
	NWIC_BUTTON_2,
	NWIC_BUTTON_3,
	NWIC_DPAD_LEFT,
	NWIC_DPAD_RIGHT,
	NWIC_DPAD_UP,
	NWIC_DPAD_DOWN,
	NWIC_PAUSE,
	NWIC_SELECT
}
