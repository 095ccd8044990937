// Stand-in for the PlayHaven reward type (the service is defunct); only used as a type.
package com.playhaven.android.data;

public class Reward
{
}
