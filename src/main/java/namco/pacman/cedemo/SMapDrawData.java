/*
 * Map drawing state: region arrays, side palette IDs, sparkle and shaking values, field geometry,
 * scroll offsets and frame timing.
 */
package namco.pacman.cedemo;

public class SMapDrawData {

	int Regions[] = new int[4];
	int RgnPos[] = new int[4];

	int nTransition;

	int nLeftPalID, nRightPalID, nCenterPalID;

	boolean bLeftSparkles;

	long dwSparklesTicks;

	int XLeft, YTop;

	int FieldWidth, FieldHeight;

	int nSquaresX, nSquaresY;

	int ScrollLeft, ScrollTop;

	int nShakingLeft, nShakingRight, nShakingCenter;

	long dwPrevTicks;

	long dwTicks;

	long dwFrames;

	int nRegions;

}
