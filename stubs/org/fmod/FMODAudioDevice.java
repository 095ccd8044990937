// Stand-in for the FMOD audio output device (its native library fmodex is not available). Nothing
// is played; start and stop do nothing.
package org.fmod;

public class FMODAudioDevice
{
	public void start() {}
	public void stop() {}
}
