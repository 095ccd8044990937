/*
 * Stand-in for the analytics SDK's FlurryAgent (the service and this SDK version can't be had):
 * it only logs what it is given. Members are those the program calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "start session " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "end session");
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }
}
