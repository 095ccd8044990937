/*
 * Callbacks reporting an update's start, success, failure (permanent or not), byte progress and
 * state.
 */
package com.zenlelor.nusdk.livetuning;

public interface LiveTuningUpdateListener {
	
	public void onStart();
	
	public void onSuccess();
	
	public void onFailed(boolean permanent);
	
	public void onProgressChange(long bytes);
	
	public void onStateChange(BusyStateActivity.eNLTStates _state);

}
