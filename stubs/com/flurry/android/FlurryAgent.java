// Stand-in for the Flurry analytics SDK (that version is not available and the service is shut
// down). Events and sessions go nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent
{
	public static void setLogEnabled(boolean enabled) {}
	public static void setContinueSessionMillis(long millis) {}
	public static void setUserId(String userId) {}
	public static void init(Context context, String apiKey) {}
	public static void onStartSession(Context context) {}
	public static void onEndSession(Context context) {}
	public static void logEvent(String event) {}
	public static void logEvent(String event, boolean timed) {}
	public static void logEvent(String event, Map<String, String> parameters) {}
	public static void logEvent(String event, Map<String, String> parameters, boolean timed) {}
	public static void endTimedEvent(String event) {}
}
