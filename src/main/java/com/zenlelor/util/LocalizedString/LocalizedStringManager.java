package com.zenlelor.util.LocalizedString;

import android.content.Context;

/**
 * Looks up the SDK's strings among the application's string resources, by name.
 */
public class LocalizedStringManager {
	private static Context m_strings = null;

	public static void load(Context context) {
		m_strings = context.getApplicationContext();
	}

	public static boolean isLoaded() {
		return m_strings != null;
	}

	/**
	 * @return the string named key, or key itself when no string has that name
	 */
	public static String getLocalizedString(String key) {
		if (key == null || m_strings == null) {
			return key;
		}
		int id = m_strings.getResources().getIdentifier(key, "string", m_strings.getPackageName());
		return (id == 0) ? key : m_strings.getString(id);
	}
}
