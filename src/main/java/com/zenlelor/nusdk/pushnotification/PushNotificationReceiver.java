/*
 * Concrete push receiver: ignores custom payloads and, after registration or unregistration, tells
 * the push server to enable or disable pushes. Both callbacks make sure m_mainActivity is set,
 * since enablePush reads the stored registration ID through it. enablePush sends the request
 * encrypted with the game key and waits on the response, so the calling thread blocks.
 */
package com.zenlelor.nusdk.pushnotification;

import android.content.Context;

import com.zenlelor.nusdk.core.Config;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.util.JSONMessagePayload;
import com.zenlelor.util.log.UtilLog;
import com.zenlelor.util.net.WebConnection;

public class PushNotificationReceiver extends AbstractC2DMPushNotificationReceiver {
	    
    public PushNotificationReceiver() {
        // These are the values stored by init; they stay null if init has not run.
        super(SENDER_ID, MAIN_PACKAGE, MAIN_ACTIVITY);
    }
	
	@Override
	protected void onProcessCustomPayloadToImplement(JSONMessagePayload payloadDict) {
		// no custom payload processing
	}

	/**
     * Method called on registration or refresh with the server. First parameter passed is the current context, the second is the current registration ID.
     */	

	@Override
	protected void registerWithServerToImplement(Context context, String registrationId) {
		if (m_mainActivity == null) {
			m_mainActivity = context;
		}
		
		enablePush(true);
	}
	
    /**
     * Method called on unregister from the server
     */
	
	@Override
	protected void unregisterWithServerToImplement(Context context, String registrationId) {
		if (m_mainActivity == null) {
			m_mainActivity = context;
		}
		
		enablePush(false);
	}
	      
	
	protected static void enablePush(boolean flag) {
		
		UtilLog.d("enable_push_java", "flag: " + flag);
		
		// The flag changes before the request, whatever the server answers.
		bEnablePush = flag;
		String deviceid = C2DMessaging.getRegistrationId(m_mainActivity.getApplicationContext());
		// For flag true this gives ?action=enable&DevToken=<registration ID>&appid=<main package>.
		String strMsg = "?action=" + (flag ? "enable" : "disable") + "&DevToken=" + deviceid + "&appid=" + MAIN_PACKAGE;
		WebConnection web = new WebConnection();

		web.enableEncryption(true);
		web.setEncryptionKey(NuCore.getGameKey());
		web.addUniteInitHeader();
		web.sendRequest(NuCore.Servers.getServerUrl(NuCore.getSdrKeyForModuleId(Config.eNuModule.PushNotification)) + strMsg);
		web.waitForServerResponse(20000);
	
	UtilLog.d("NPN_DEBUG", "msg: " + strMsg);
	UtilLog.d("NPN_DEBUG", "res: " + web.getResponseBody());
	
	}
}
