/*
 * Mutable holder with no methods: X, Y, five longs, and two other ints.
 */
package namco.pacman.cedemo;

public class SBasePoint
{
	long	buf;
	
	long	next1;
	long	next2;
	long	next3;
	long	next4;
	int		X;
	int		Y;
	int		bUsed;

	int		nNeighbours;
}
