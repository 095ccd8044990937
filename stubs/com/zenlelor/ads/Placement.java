// Stand-in for the ad mediation library's placement description (the library is not available);
// only used as a type.
package com.zenlelor.ads;

public class Placement
{
}
