/*
 * Player state: logical position, current and queued direction, speeds, turn points, lives and
 * stop flag.
 */
package namco.pacman.cedemo;

public class SPacManState {

	int logX;
	int logY;


	int State;

	int Dir;

	int nextDir;

	int Velocity;
	int InitialVel;
	int CurrentVel;


	int nextTurnLogX;
	int nextTurnLogY;

	int prevTurnLogX;
	int prevTurnLogY;

	int nLives;

	boolean Stopped;


	long dwCreationTime;

}
