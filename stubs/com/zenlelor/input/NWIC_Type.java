// Stand-in for the controller input library (com.zenlelor.input, not available); see NwInputControllerLib.
package com.zenlelor.input;

public enum NWIC_Type
{
	NWIC_TYPE_HID,
	NWIC_TYPE_MOGA
}
