/*
 * Per-sprite drawing state: pixel and previous positions, animation phases, tick and blink timers,
 * palette and lighting.
 */
package namco.pacman.cedemo;

public class SDrawData {

	int X;
	int Y;

	int prevX;
	int prevY;
	int prevTickX;
	int prevTickY;

	int phase;
	int phase2;
	long dwPrevTicks;
	long dwTicks;
	long dwBlinkingTicks;
	long dwMaxBlinkingTicks;

	boolean bShow;

	int prevLogX;
	int prevLogY;
	int ScreenX;
	int ScreenY;

	int nPalID;
	byte[] LightArray;

	int LightRadius;

}
