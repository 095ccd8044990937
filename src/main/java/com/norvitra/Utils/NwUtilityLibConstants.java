package com.norvitra.Utils;

public class NwUtilityLibConstants
{
	/**
	 * The store the build is published in; NwUtilityLib.CheckForceUpdate sends it as "platform".
	 */
	public enum NW_UTILITY_STORE
	{
		GOOGLE_PLAY,
		AMAZON
	}
}
