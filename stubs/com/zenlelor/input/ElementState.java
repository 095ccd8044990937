// Stand-in for the controller input library (com.zenlelor.input, not available); see NwInputControllerLib.
package com.zenlelor.input;

/** The state of one controller element: a stick's axes or a button. */
public class ElementState
{
	public NWIC_Element element;
	public boolean isAxisElement;
	public float axisX;
	public float axisY;
	public long timestamp;
	public boolean isValid;
	public boolean isPressed;
}
