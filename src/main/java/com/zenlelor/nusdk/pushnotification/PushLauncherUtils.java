package com.zenlelor.nusdk.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.util.LocalizedString.LocalizedStringManager;
import com.zenlelor.util.log.UtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class is used to handle various parsing / processing of push messages.
 *
 */

class PushLauncherUtils {
	
	public static final String INTENT_MESSAGE_TITLE = "ALERT_title";
	public static final String INTENT_MESSAGE_BODY = "ALERT_body";
	public static final String INTENT_MESSAGE_ACTION_LOC_KEY = "ALERT_action_loc_key";
	public static final String INTENT_MESSAGE_ACTION_NBUTTONS = "ALERT_nbuttons";
	public static final String INTENT_MESSAGE_ICON = "ALERT_icon";

	static void startMainActivity(Context context) {
			Intent notificationIntent = new Intent();
			notificationIntent.setClassName(context, AbstractC2DMPushNotificationReceiver.getMainActivity());
	    	context.startActivity(notificationIntent);
	}
	
	void webPlatformRequest(Context context, String url) {
		//intent with web link
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}
	
	static void playNotificationSound(Context context, String descSound) {
		// plays the default notification sound
		Uri ringtoneURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (ringtoneURI != null) {
			Ringtone rt = RingtoneManager.getRingtone(context, ringtoneURI);
			if (rt != null) {
				rt.setStreamType(AudioManager.STREAM_NOTIFICATION);
				rt.play();
			}
		}	
	}
	
	/**
	 * Returns null when the key is missing or cannot be read as a string; it never throws
	 * JSONException.
	 */
	static String getJSONString(JSONObject json, String str_id) {
		// gets a String from the json TEXT node
		// Ex: "title", "body"
		String result = null;
		try {
			result = json.getString(str_id);
			UtilLog.d("C2DM_REGID", "parseJSONMessage> getJSONString: " + result);
		} catch (JSONException je) {
			UtilLog.d("C2DM_REGID", "parseJSONMessage> EXCEPTION: " + je.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Returns the alert type used. ALERT_FAILED (-1) is returned only when "aps" is missing or not
	 * an object.
	 */
	static int parseJSONMessage(Context context, JSONObject jmsg) {
		int alertType = AbstractC2DMPushNotificationReceiver.ALERT_FAILED;
		
		/*
		 * Reads the "aps" object:
		 *   "alert": either an object with "title", "body", "action-loc-key", or a text used as body
		 *   "title", "campaign_id", "type" (default is status bar), "sound"
		 */
		
	  	JSONObject mAPSWrapper;
		try {
			mAPSWrapper = jmsg.getJSONObject("aps");	// mandatory
		} catch (JSONException je) {
			UtilLog.d("C2DM_REGID", "parseJSONMessage> EXCEPTION: " + je.getMessage());
			return alertType; // FAILED
		}
		UtilLog.d("C2DM_REGID", "parseJSONMessage> process aps");
		
		// everything which will be pushed later
		String mTitle;		// optional
		String mBody;		
		String mActionLocKey = null;	
		int mButtons = 1;		

		// get alert
		// try an object - for JSONTEXT
		boolean bIsObject = false;
		Object jsonObject;
		try { // this is an object
			// Throws when "alert" is a string, which routes it to the text branch. A missing
			// "alert" leaves the body null.
			jsonObject = mAPSWrapper.getJSONObject("alert");
			bIsObject = true;
			UtilLog.d("C2DM_REGID", "parseJSONMessage> alert is an object");
		} catch (JSONException e) {
			// then it is not an object but a text
			jsonObject = getJSONString(mAPSWrapper, "alert");
			UtilLog.d("C2DM_REGID", "parseJSONMessage> alert is NOT an object");
		}

		if (bIsObject) {
			mTitle = getJSONString((JSONObject)jsonObject, "title");
			mBody = getJSONString((JSONObject)jsonObject, "body");
			mActionLocKey = getJSONString((JSONObject)jsonObject, "action-loc-key");
		} else {
			mBody = (String)jsonObject; // we know it is now string text
			// A text alert takes its title from "aps" itself and never has an action key.
			mTitle = getJSONString(mAPSWrapper, "title");
		}

		// check the nubase for text
		mTitle = LocalizedStringManager.getLocalizedString(mTitle);
		mBody = LocalizedStringManager.getLocalizedString(mBody);
		
		//Add campaign id for Analytics for push campaigns
		try {
			// parseInt(null) throws, so a missing or non-numeric campaign_id keeps the previous
			// ID. For example, "42" stores 42.
			int nCampaignId = Integer.parseInt(getJSONString(mAPSWrapper, "campaign_id"));
			AbstractC2DMPushNotificationReceiver.setCampaignId(nCampaignId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
		// get type 
		alertType = AbstractC2DMPushNotificationReceiver.ALERT_STATUSBAR;
		try {
			// A missing or unparseable "type" stays ALERT_STATUSBAR. A value outside 0..2, such as
			// 999, matches no case below, so the intent is sent with no action.
			alertType = Integer.parseInt(getJSONString(mAPSWrapper, "type"));
		} catch (Exception je) {
			// leave this as status bar 
		}
		
		// an alert object without action-loc-key gets no buttons
		if (bIsObject && mActionLocKey == null) {
			// Text alerts keep the default of one button.
			mButtons = 0;
		}
		
		// make one body of text for regular client
		String mContent = ((mTitle != null)?mTitle+"\n":"")+mBody;
		
		UtilLog.d("C2DM_REGID", "parseJSONMessage> done processing aps");
		
		Intent broadcastIntent = new Intent();
		Bundle broadcastParams = new Bundle();
		
		switch (alertType) {
	    	case AbstractC2DMPushNotificationReceiver.ALERT_DIALOG: { // Dialog
	    		UtilLog.d("C2DM_REGID", "parseJSONMessage> requested a dialog alert");
	    		broadcastParams.putString(INTENT_MESSAGE_TITLE, mTitle);
	    		broadcastParams.putString(INTENT_MESSAGE_BODY, mBody);
	    		if (mActionLocKey != null)
	    			broadcastParams.putString(INTENT_MESSAGE_ACTION_LOC_KEY, mActionLocKey);
	    		broadcastParams.putInt(INTENT_MESSAGE_ACTION_NBUTTONS, mButtons);
	    		
	    		broadcastIntent.setAction("namco.wireless.push.notify.ALERT_DIALOG");
	    		broadcastIntent.putExtras(broadcastParams);
	    		break;
	    	}
	    	case AbstractC2DMPushNotificationReceiver.ALERT_TOAST: { // Toast
	    		UtilLog.d("C2DM_REGID", "parseJSONMessage> requested a toast alert");
	    		broadcastParams.putString(INTENT_MESSAGE_BODY, mContent);
	    		
	    		broadcastIntent.setAction("namco.wireless.push.notify.TOAST");
	    		broadcastIntent.putExtras(broadcastParams);
	    		break;
	    	}
	    	case AbstractC2DMPushNotificationReceiver.ALERT_STATUSBAR: {
	    		UtilLog.d("C2DM_REGID", "parseJSONMessage> requested a status bar alert");
	    		// The status bar path never passes a null title.
	    		if (mTitle == null) { mTitle = ""; }
	    		broadcastParams.putString(INTENT_MESSAGE_TITLE, mTitle);
	    		broadcastParams.putString(INTENT_MESSAGE_BODY, mBody);
	    		broadcastParams.putInt(INTENT_MESSAGE_ICON, NuCore.getConfigInfo().MAIN_ICON);
	    		
	    		broadcastIntent.setAction("namco.wireless.push.notify.STATUS_BAR");
	    		broadcastIntent.putExtras(broadcastParams);
	    		
	    		break;
	    	}
		}
		
		// A direct static call, not sendBroadcast: the intent is handled synchronously on this
		// thread, before the custom payload thread starts.
		NotifyBroadcastReceiver.onReceive(context, broadcastIntent);
		
		// APS sound - read but not played
		String alertSound = getJSONString(mAPSWrapper, "sound");
		if (alertSound != null) {
		}
		
		return alertType;
	}
}
