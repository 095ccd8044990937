// Stand-in for the Fabric SDK that starts the Crashlytics kits (not available). No crash is
// reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{
	public static void with(Context context, Object... kits) {}
}
