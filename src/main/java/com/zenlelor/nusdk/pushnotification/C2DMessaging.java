/*
 * Stores the push registration id and the retry back-off in a private SharedPreferences file. Each
 * method opens that file again, and each write commits synchronously before it returns.
 */
package com.zenlelor.nusdk.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push registration id and the registration retry back-off in SharedPreferences.
 */
class C2DMessaging {
	private static final String PREFERENCE = "com.google.android.c2dm";
	private static final String REGISTRATION_ID = "dm_registration";
	private static final String BACKOFF = "backoff";
	/**
	 * Returned by getBackoff until setBackoff stores a value.
	 */
	private static final long DEFAULT_BACKOFF = 30000;

	static String getRegistrationId(Context context) {
		// An empty string, not null, means no id is stored.
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
	}

	static void clearRegistrationId(Context context) {
		// Removing the key makes getRegistrationId fall back to the empty string.
		prefs(context).edit().remove(REGISTRATION_ID).commit();
	}

	static long getBackoff(Context context) {
		return prefs(context).getLong(BACKOFF, DEFAULT_BACKOFF);
	}

	static void setBackoff(Context context, long backoff) {
		prefs(context).edit().putLong(BACKOFF, backoff).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}
}
