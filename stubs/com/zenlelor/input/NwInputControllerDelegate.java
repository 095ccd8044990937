// Stand-in for the controller input library (com.zenlelor.input, not available); see NwInputControllerLib.
package com.zenlelor.input;

public interface NwInputControllerDelegate
{
	void controllerConnected(int type);
	void controllerDisconnected(int type);
	void controllerLowPower(int controllerId);
	void buttonChanged(ElementState state);
	void togglePauseResume(ElementState state);
	void axisChanged(ElementState state);
}
