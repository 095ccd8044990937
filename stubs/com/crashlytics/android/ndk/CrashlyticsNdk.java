// Stand-in for the Crashlytics native crash-report kit (not available); see io.fabric.sdk.android.Fabric.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk
{
}
