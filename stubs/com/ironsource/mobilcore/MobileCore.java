// Stand-in for the MobileCore ad network's SDK, which is not served: the network has no ads here,
// so every interstitial is reported not ready.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {
	public enum LOG_TYPE { DEBUG }

	public enum AD_UNITS { INTERSTITIAL }

	private static AdUnitEventListener s_listener = null;

	public static void init(Activity activity, String hashcode, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		s_listener = listener;
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		s_listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_NOT_READY);
	}
}
