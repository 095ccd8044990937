package com.zenlelor.nusdk.livetuning;

/**
 * The live tuning progress screen is not in the project; this holds only the state type that
 * LiveTuningUpdateListener names.
 */
public class BusyStateActivity {
	public enum eNLTStates {
		CHECK_UPDATES
	}
}
