/*
 * Holds one ghost's movement, timer and nest state and seeds the SDrawData that goes with it. Init
 * must run before AddPos, because Init allocates the ten-slot ring of past draw positions that
 * AddPos writes into. Init also resets the draw data to the ghost's start position in pixels.
 */
package namco.pacman.cedemo;

public class SGhostState {

	int logX;
	int logY;


	int initLogX;
	int initLogY;


	int State;

	int Dir;
	int prevDir;
	int targetX;
	int targetY;
	int firstTargetX;
	int firstTargetY;


	boolean MoveToNest;

	boolean bFirstTargetIsReached;


	long dwAttackTicks;
	long dwCurAttackTicks;
	long dwRestTicks;
	long dwCurRestTicks;
	long dwCreationTime;
	long dwInitStartTicks;

	long dwStartTicks;

	long dwTimeToLeaveNest;

	long Distance;

	int initDir;

	int Velocity0;
	int Velocity1;
	int Velocity2;
	int Velocity3;


	boolean bBeforeLeavingNest;

	int dwPoints;

	int nPrevPos;

	int iPrevPos;

	int[] PrevPositions;


	int nInitialDirs;
	int[] pInitialDir;

	int[] pInitTargetPoints;

	int nTargetPoints;


	boolean bAddTurn;

	boolean bPassingEntrance;

	long dwTimeToPassEntrance;
	int delta;
	int delta1;

	int MaxDelta;

	int ChangingDir;


	final byte CELL_SIZE;
	final byte SHADOW_IMAGES_NUM;
	final byte SHADOW_MULTIPLIER;

	boolean Random;


	public SGhostState() {

		CELL_SIZE = 16;
		SHADOW_IMAGES_NUM = 5;
		SHADOW_MULTIPLIER = 2;
		PrevPositions = null;       // array of tracked positions (for shadow)

	}


	void Init(int _logX, int _logY, int _State, int _Dir, long _dwAttackTicks, long _dwCurAttackTicks,
			 long _dwRestTicks, long _dwCurRestTicks, boolean _Random, long _dwStartTicks, int _Velocity0,
			 int _Velocity1, int _Velocity2, long _dwCreationTime, SDrawData DrawParams, int _InitialDir) {

		logX = _logX;
		logY = _logY;

		initLogX = _logX;
		initLogY = _logY;

		State = _State;

		Dir = _Dir;
		initDir = _Dir;

		dwAttackTicks = _dwAttackTicks;
		dwCurAttackTicks = _dwCurAttackTicks;

		dwRestTicks = _dwRestTicks;
		dwCurRestTicks = _dwCurRestTicks;

		Random = _Random;

		dwStartTicks = _dwStartTicks;
		dwInitStartTicks = _dwStartTicks;

		Velocity0 = _Velocity0;
		Velocity1 = _Velocity1;
		Velocity2 = _Velocity2;
		// Velocity3 is always twice Velocity1; for example, 3 becomes 6.
		Velocity3 = (_Velocity1 << 1);

		dwCreationTime = _dwCreationTime;

		dwTimeToPassEntrance = 0;

		bPassingEntrance = false;

		delta = 0;
		delta1 = 0;

		MaxDelta = CELL_SIZE;

		// Logical units are half a cell, so logX 5 with CELL_SIZE 16 gives (5*16)>>1 = 40 pixels.
		DrawParams.X = (_logX * CELL_SIZE) >> 1;

		DrawParams.Y = (_logY * CELL_SIZE) >> 1;

		DrawParams.prevX = DrawParams.X;
		DrawParams.prevY = DrawParams.Y;

		DrawParams.prevTickX = DrawParams.X;
		DrawParams.prevTickY = DrawParams.Y;

		DrawParams.phase = 0;
		DrawParams.phase2 = 0;
		DrawParams.dwTicks = _dwCreationTime;
		DrawParams.dwBlinkingTicks = 0;
		DrawParams.dwMaxBlinkingTicks = 100;
		DrawParams.bShow = true;

		nInitialDirs = _InitialDir;

		// Both arrays are allocated only for a positive count, and pInitTargetPoints holds one x,y
		// pair per direction. With zero or fewer, they keep what they held before.
		if (nInitialDirs > 0) {
			pInitialDir = new int[nInitialDirs];
			pInitTargetPoints = new int[nInitialDirs << 1];
		}

		bAddTurn = true;

		nTargetPoints = 0;

		bBeforeLeavingNest = true;

		Distance = 0;

		dwPoints = 0;

		bFirstTargetIsReached = false;

		nPrevPos = 0;

		iPrevPos= 0;

		// initialize positions to track
		if (PrevPositions == null) {
			// The buffer survives repeated Init calls. Only nPrevPos and iPrevPos are reset, so
			// old entries remain until they are overwritten.
			PrevPositions = new int[20];       // 10 positions, x and y each
		}

	}


	/**
	 * The index is advanced before storing, so the first call after Init writes slot 1 and the
	 * tenth call wraps to slot 0. Slot i uses entries 2i and 2i+1, and nPrevPos stops at 10.
	 */
	void AddPos(SDrawData DrawParams) {

		if (nPrevPos < 10) {
			nPrevPos += 1;
		}
		iPrevPos += 1;
		if (iPrevPos >= 10) {
			iPrevPos = 0;
		}
		PrevPositions[(iPrevPos<<1)] = DrawParams.X;
		PrevPositions[(iPrevPos<<1) + 1] = DrawParams.Y;

	}

}
