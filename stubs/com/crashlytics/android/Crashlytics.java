// Stand-in for the Crashlytics crash-report kit (not available); see io.fabric.sdk.android.Fabric.
package com.crashlytics.android;

public class Crashlytics
{
}
