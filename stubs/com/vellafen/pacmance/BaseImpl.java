// Stand-in for the Facebook sign-in that mainRenderer reaches through BaseImpl (the sign-in service
// is not rebuilt; the score and user tables are namco.pacman.cedemo.App's). startFacebook does
// nothing, so facebookStatus keeps what the engine set.
package com.vellafen.pacmance;

public class BaseImpl
{
	public static int facebookStatus;

	public void startFacebook() {}
}
