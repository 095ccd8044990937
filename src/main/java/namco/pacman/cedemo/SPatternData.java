/*
 * Level layout: map ID, small and big pellet coordinates, and fruit position.
 */
package namco.pacman.cedemo;

public class SPatternData {

	byte MapID;


	short nSmallPellets;
	short nBigPellets;


	byte[] SmallPelCoords;
	byte[] BigPelCoords;


	byte FruitX;
	byte FruitY;

}
