package com.vellafen.nwresultslib;

import android.util.Log;

public class NwResultsLibConstants
{
	/**
	 * Log levels with android.util.Log's priorities, as NwLog compares them.
	 */
	public enum NwLogLevel
	{
		NwLogLevelError(Log.ERROR);

		public int GetValue() {
			return value;
		}
		private NwLogLevel(int v) {value = v;}
		int value;
	}
}
