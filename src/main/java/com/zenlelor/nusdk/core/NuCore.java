package com.zenlelor.nusdk.core;

import android.content.Context;

import com.zenlelor.util.LocalizedString.LocalizedStringManager;
import com.zenlelor.util.log.UtilLog;

/**
 * The SDK core, with the members the web shop and push notification classes use.
 * The server directory is the system property "nusdk.servers": a base address, such as
 * http://127.0.0.1:8080, under which each server id is a path.
 */
public class NuCore {
	public static final String SERVERS_PROPERTY = "nusdk.servers";

	private static final ConfigInfo m_configInfo = new ConfigInfo();
	private static NuCallBack m_pushCallback = null;

	public static class Servers {
		public static String getServerUrl(String id) {
			return System.getProperty(SERVERS_PROPERTY) + "/" + id;
		}
	}

	public static class ConfigInfo {
		/** drawable of status bar notices: the platform's default application icon, which this application uses */
		public int MAIN_ICON = android.R.drawable.sym_def_app_icon;
	}

	/**
	 * @return true once the server directory is set
	 */
	public static boolean isInitSuccessfull() {
		return System.getProperty(SERVERS_PROPERTY) != null;
	}

	public static String getSdrKeyForModuleId(Config.eNuModule module) {
		return module.getName();
	}

	/**
	 * @return the per-game encryption key, the system property "nusdk.gamekey"
	 */
	public static String getGameKey() {
		return System.getProperty("nusdk.gamekey", "");
	}

	public static void notifyErrorListener(Exception error) {
		UtilLog.e(Config.TAG_CORE, error.getMessage());
	}

	public static boolean isNUStringsLoaded() {
		return LocalizedStringManager.isLoaded();
	}

	public static void initNUStrings(Context context) {
		LocalizedStringManager.load(context);
	}

	public static ConfigInfo getConfigInfo() {
		return m_configInfo;
	}

	public static void setPushCallback(NuCallBack cb) {
		m_pushCallback = cb;
	}
}
