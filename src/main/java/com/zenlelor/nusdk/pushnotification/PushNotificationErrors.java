package com.zenlelor.nusdk.pushnotification;

/**
 * Errors the push notification module reports to NuCore's error listener.
 */
public class PushNotificationErrors {
	public static class Initialize extends Exception {
		public Initialize(String message) {
			super(message);
		}
	}
}
