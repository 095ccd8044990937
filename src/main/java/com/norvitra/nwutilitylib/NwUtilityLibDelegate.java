/*
 * Callbacks through which the utility library reports each check or cloud call, with its outcome
 * as the last argument.
 */
package com.norvitra.nwutilitylib;

import com.norvitra.Utils.NwUtilityLibError;

/**
 * Receives the answers of NwUtilityLib's server checks and cloud calls.
 */
public interface NwUtilityLibDelegate
{
	/**
	 * On SERVER_ERROR, NwHttpConnection passes false and nulls here.
	 */
	void CheckForceUpdateCallback(boolean updateRequired, String version, String url, String message, NwUtilityLibError error);

	void CheckGiftAvailableCallback(boolean giftAvailable, int giftType, int giftAmount, NwUtilityLibError error);

	void ReadDataFromCloudCallback(byte[] data, NwUtilityLibError error);

	void SignInToGoogleCallback(NwUtilityLibError error);
}
