// Stand-in for the hub of the publisher's ad-mediation library (NMALib), which the project does not hold:
// it keeps the main activity that the mediation adapters ask for. No ad network is behind it: an
// interstitial or "more games" request shows an empty view over the game that takes the focus, so that
// the Back key closes it (the focus then goes back to the game); a rewarded video can never be shown.
// Settings are accepted and ignored.
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

public class NMALib
{
	public enum Store { GOOGLE_PLAY, AMAZON, BARNES_NOBLE, SAMSUNG, NONE }

	public enum DevelopementLevel { CREDENTIALS }

	public enum ManagerType
	{
		NONE(0), CHARTBOOST(1);

		public int GetValue() { return value; }
		private ManagerType(int v) { value = v; }
		int value;
	}

	public enum ADType
	{
		INTERSTITIAL(0), REWARDED_VIDEO(1);

		public int GetValue() { return value; }
		private ADType(int v) { value = v; }
		int value;
	}

	public enum NMAStatus
	{
		NMA_DISMISS_STATUS_CLOSED(0), NMA_DISMISS_STATUS_COMPLETED(1);

		public int GetValue() { return value; }
		private NMAStatus(int v) { value = v; }
		int value;
	}

	private static Activity s_mainActivity = null;
	private static NMALibDelegate s_delegate;
	private static RelativeLayout s_layout;
	private static View s_shownAd;
	private static String s_shownPlacement;
	private static View s_previousFocus;

	public static Activity getMainActivity() {
		return s_mainActivity;
	}

	public static void setDelegate(NMALibDelegate delegate) { s_delegate = delegate; }

	public static void init(String appId, Store store, Activity activity, RelativeLayout layout, boolean debug)
	{
		s_mainActivity = activity;
		s_layout = layout;
	}

	public static void setDevelopement(DevelopementLevel level) {}
	public static void setCachingEnabled(ManagerType type, boolean enabled) {}
	public static void setMinTimeChecksDisabled(boolean disabled) {}
	public static void setStoreMissmatchCheckEnabled(boolean enabled) {}
	public static void setBannerAlign(int align) {}
	public static void setLocalInterstitialsEnabled(boolean enabled) {}
	public static void setLocalInterstitialsFolder(String folder) {}

	public static void onStart() {}
	public static void onStop() {}
	public static void onPause() {}
	public static void onResume() {}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public static void onDestroy()
	{
		s_layout = null;
		s_shownAd = null;
	}

	public static boolean launchInterstitial(String placement) { return show(placement); }

	public static boolean launchMoreGames() { return show("more_games"); }

	public static boolean launchRewardedVideo(String placement, Object extras, boolean showAlert) { return false; }

	/** Closes the ad on top, if any, and tells the delegate. */
	public static void onBackPressed()
	{
		if (s_shownAd == null)
			return;
		s_layout.removeView(s_shownAd);
		s_shownAd = null;
		if (s_previousFocus != null)
			s_previousFocus.requestFocus();
		s_delegate.didDismissAd(s_shownPlacement, ManagerType.NONE, NMAStatus.NMA_DISMISS_STATUS_CLOSED, ADType.INTERSTITIAL);
	}

	private static boolean show(String placement)
	{
		if (s_layout == null || s_shownAd != null)
			return false;
		s_previousFocus = s_layout.findFocus();
		s_shownAd = new View(s_layout.getContext());
		s_shownAd.setFocusable(true);
		s_shownAd.setFocusableInTouchMode(true);
		s_shownPlacement = placement;
		s_layout.addView(s_shownAd, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		s_shownAd.requestFocus();
		return true;
	}
}
