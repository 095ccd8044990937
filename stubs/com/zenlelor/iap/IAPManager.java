// Stand-in for the in-app billing library (IAPManager and its native half libNwIAP), which is not
// available. Nothing is ever bought: every product stays unpaid. The lifecycle calls do nothing.
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Intent;

public class IAPManager
{
	public static void setDebugEnabled(boolean enabled) {}
	public static void setNativeEnabled(boolean enabled) {}
	public static void setUseDeprecatedGoogle_v2(boolean use) {}
	public static void onCreate(Activity activity) {}
	public static void onStart() {}
	public static void onResume() {}
	public static void onPause() {}
	public static void onDestroy() {}
	public static void InitFromNative(boolean init) {}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
