// Stand-in for the hub of the publisher's ad-mediation library (NMALib), which the project does not hold:
// it only keeps the main activity that the mediation adapters ask for.
package com.zenlelor.ads;

import android.app.Activity;

public class NMALib {
	private static Activity s_mainActivity = null;

	public static void init(Activity mainActivity) {
		s_mainActivity = mainActivity;
	}

	public static Activity getMainActivity() {
		return s_mainActivity;
	}
}
