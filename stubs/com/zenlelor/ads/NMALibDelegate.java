// Stand-in for the ad mediation library's delegate interface (the library is not available);
// see NMALib.
package com.zenlelor.ads;

import com.playhaven.android.data.Reward;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callbacks for rewards, loaded placement lists and each ad's click, display, dismissal and load
 * failure.
 */
public interface NMALibDelegate
{
	void onRewardReceived(double reward, boolean completed);

	void onInterstitialDismissedWithReward(String placement, ArrayList<Reward> rewards);

	void onConfigurationListLoaded(Map<String, Placement> placements, Placement defaultPlacement);

	void didClickOnAd(String placement, NMALib.ManagerType type, NMALib.ADType adType);

	void didDismissAd(String placement, NMALib.ManagerType type, NMALib.NMAStatus status, NMALib.ADType adType);

	void didDisplayAd(String placement, NMALib.ManagerType type, NMALib.ADType adType);

	void didFailToLoadAd(String placement, NMALib.ManagerType type, NMALib.NMAStatus status, NMALib.ADType adType, String additionalInfo);
}
