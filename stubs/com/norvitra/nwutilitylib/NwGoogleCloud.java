// Stand-in for the Google sign-in and cloud-save service, which is not rebuilt. Nobody is ever
// signed in: signIn reports NOT_SIGNED_IN to the delegate, and nothing is written or read.
package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvitra.Utils.NwUtilityLibError;

public class NwGoogleCloud
{
	private static NwGoogleCloud s_instance;
	private NwUtilityLibDelegate mDelegate;

	public static void initCloud(Activity activity, NwUtilityLibDelegate delegate)
	{
		sharedInstance().mDelegate = delegate;
	}

	public static NwGoogleCloud sharedInstance()
	{
		if (s_instance == null)
			s_instance = new NwGoogleCloud();
		return s_instance;
	}

	public boolean isLoggedInToGoogle() { return false; }
	public void WriteFile(String fileName, byte[] data) {}
	public void readData(String fileName) {}
	public void onCreate(Bundle savedInstanceState) {}
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {}

	public void signIn()
	{
		mDelegate.SignInToGoogleCallback(NwUtilityLibError.NOT_SIGNED_IN);
	}
}
