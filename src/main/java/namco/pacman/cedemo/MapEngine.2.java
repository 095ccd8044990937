package namco.pacman.cedemo;

/**
 * Map arrays are 57 columns by 29 rows, 1653 entries, indexed as Y * 57 + X. Positions are in
 * half-cell units, since screen X is CellSize * logX / 2. This gives 57 = 2 * 29 - 1 and 29 = 2 *
 * 15 - 1 for the 29 by 15 cell field.
 */
public class MapEngine {

	byte CellSize; // size of each cell on the playing field

	int nBasePoints; // number of base points in the map

	// queue of map indices used by the distance fill
	short[] container;
	short containerStart;
	short containerEnd;

	int nSmallPellets_Left, nBigPellets_Left, nFruits_Left; // left-side pellets left
	int nSmallPellets_Right, nBigPellets_Right, nFruits_Right; // right-side pellets left
	int nPellets; // number of entries in LastEatenPellets

	long[] CurPath, MinPath;
	short uMask; // bits of dist_to_target that hold the distance
	long MinPathLen;

	// cell contents: small pellet (1), big pellet (2), passable (0x40)
	byte map3[];

	// left-side and right-side pellet patterns
	SPatternData Pattern1, Pattern2;
	SPacManState PacMan;
	SDrawData DrawPacManParams;
	SDrawData[] DrawGhostsParams;
	SGhostState[] Ghosts;
	SMapDrawData DrawParams;

	int[] GhostVelCoeffs; // array of different velocity coefficients for
						  // ghosts
	int[] PacmanVelCoeffs; // array of different velocity coefficients for
						   // Pac-Man
	int MAX_BASE_VEL; // max ghosts velocity
	int[] mode_max_vel; // max velocity for each game mode

	byte[] pNewMap3; // map data copied into map3 by ProcessChangeMaps

	int[][] InitGhostStartTimes; // ghost initial appearance time for each
								 // game mode
	int[] GhostStartTimes; // ghost initial appearance time
	int[][] GhostsInitialMovements; // ghost initial movements:
									// 0 - game mode, 1 - ghost group,
									// 2 - direction
	int[][] GhostsInitTargetPoints; // target points for initial
									// trajectories

	int nGameMode; // game mode
	int AttackPhase; // phase (changing ghosts actions in dependence
					 // from phase)
	int nEffect, nCurFrames; // map change effect and its frame counter
	int nGhosts; // quantity of ghosts

	byte[][] LastEatenPellets; // last eaten pellets by Pac-Man

	byte[] map2; // passable directions of each cell

	boolean bStopGameTime; // whether game time stops while locked
	long dwGameTime, dwGhostsLockTime, dwPacmanLockTime; // game time
														 // (ticks),
														 // lock times
														 // for Pac-Man
														 // and ghosts
	long dwCurAttackTime1, dwCurAttackTime2; // current time AI
											 // ghosts modes
	boolean bPacmanLocked, bGhostsLocked; // are Pac-Man and ghosts
										  // locked

	short dist_to_target[];

	short dist_to_target_init[]; // initial distance field with only the
								 // impassable cells marked

	void InitGhostVelCoeffs(int dwCoef1, int dwCoef2, int dwCoef3, int dwCoef4) {
		GhostVelCoeffs[0] = dwCoef1;
		GhostVelCoeffs[1] = dwCoef2;
		GhostVelCoeffs[2] = dwCoef3;
		GhostVelCoeffs[3] = dwCoef4;
	}

	void InitPacmanVelCoeffs(int dwCoef1, int dwCoef2, int dwCoef3) {
		PacmanVelCoeffs[0] = dwCoef1;
		PacmanVelCoeffs[1] = dwCoef2;
		PacmanVelCoeffs[2] = dwCoef3;
	}

	void ProcessChangeMaps(int lx1, int lx2, int x1, int x2) {
		if (lx1 != lx2) {
			// just copy memory from pNewMap3 array to map3
			for (int k=lx1, i = 0; i < 29; i++) {			
				for (int j = lx1; j < lx2; j++) {
					map3[k] = pNewMap3[k];
					k++;
				}
				// This skips to column lx1 of the next row. With lx1 = 10 and lx2 = 20, a row ends
				// at k = 20, and 20 + 47 = 67 = 57 + 10.
				k += 57 - (lx2 - lx1);
			}
		}
	}

	void UpdateEffect() {
		if (nEffect != 0) {
			nCurFrames++;
		}
	}

	// Advances Pac-Man's animation phase and updates the last eaten pellets list
	void UpdatePacManPhase(int dt) {
		int j;
		DrawPacManParams.dwBlinkingTicks += dt;
		if (DrawPacManParams.dwBlinkingTicks >= DrawPacManParams.dwMaxBlinkingTicks) {
			final byte[] phaseTable = { 0, 1, 2, 1, 0 };

			DrawPacManParams.phase2++;
			// phase2 cycles 0..3, so the animation runs 0, 1, 2, 1 and the last table entry is
			// never read.
			if (DrawPacManParams.phase2 == 4)
				DrawPacManParams.phase2 = 0;

			DrawPacManParams.phase = phaseTable[DrawPacManParams.phase2];
			DrawParams.dwFrames++;
			// Subtracting carries the overshoot into the next period. Only one phase step happens
			// per call, even when dt spans several periods.
			DrawPacManParams.dwBlinkingTicks -= DrawPacManParams.dwMaxBlinkingTicks;

			if (!PacMan.Stopped)
				return;

			// At most 8 entries are kept. Once the list is full, entries 1..7 slide down one slot,
			// dropping the oldest, and slot 7 is reused as the newest.
			if (nPellets < 8)
				nPellets++;
			else
				for (int i = 0; i < 7; i++) {
					for (j = 0; j < 3; j++)
						LastEatenPellets[i][j] = LastEatenPellets[i + 1][j];
				}

			// The newest slot is kept only if it already holds Pac-Man's current cell. Otherwise
			// all three bytes become 0x7F.
			if (LastEatenPellets[nPellets - 1][0] != PacMan.logX
					|| LastEatenPellets[nPellets - 1][1] != PacMan.logY)
				for (j = 0; j < 3; j++)
					LastEatenPellets[nPellets - 1][j] = (byte) 0x7F;
		}
	}

	void SetGhostsTargetPoints() {
		Ghosts[0].firstTargetX = Ghosts[0].pInitTargetPoints[0];
		Ghosts[0].firstTargetY = Ghosts[0].pInitTargetPoints[1];

		Ghosts[1].firstTargetX = Ghosts[1].pInitTargetPoints[0];
		Ghosts[1].firstTargetY = Ghosts[1].pInitTargetPoints[1];

		Ghosts[2].firstTargetX = Ghosts[2].pInitTargetPoints[0];
		Ghosts[2].firstTargetY = Ghosts[2].pInitTargetPoints[1];

		Ghosts[3].firstTargetX = Ghosts[3].pInitTargetPoints[0];
		Ghosts[3].firstTargetY = Ghosts[3].pInitTargetPoints[1];
	}

	// Locks Pac-Man and the ghosts
	void Lock(boolean StopGameTime) {
		bStopGameTime = StopGameTime;
		// One shared lock tick lets Unlock shift every timer by the same locked span.
		dwPacmanLockTime = dwGhostsLockTime = DrawParams.dwTicks;
		bPacmanLocked = true;
		bGhostsLocked = true;
	}

	// Unlocks Pac-Man or the ghosts, shifting their timers by the locked time
	void Unlock(boolean UnlockGhosts) {
		int i;
		// A Pac-Man lock time of 0 means nothing is shifted here.
		if (dwPacmanLockTime != 0) {
			DrawParams.dwPrevTicks += DrawParams.dwTicks - dwPacmanLockTime;
			if (!bStopGameTime)
				dwGameTime += DrawParams.dwTicks - dwPacmanLockTime;
		}
		// Each call unlocks one side: false unlocks Pac-Man, true unlocks the ghosts. The shift
		// above must run before Pac-Man's lock time is cleared.
		if (!UnlockGhosts) {
			DrawPacManParams.dwTicks += DrawParams.dwTicks - dwPacmanLockTime;
			DrawPacManParams.dwPrevTicks += DrawParams.dwTicks
					- dwPacmanLockTime;
			dwPacmanLockTime = 0;
			bPacmanLocked = false;
		}
		if (UnlockGhosts) {
			for (i = 0; i < nGhosts; i++) {
				DrawGhostsParams[i].dwTicks += DrawParams.dwTicks
						- dwGhostsLockTime;
				DrawGhostsParams[i].dwPrevTicks += DrawParams.dwTicks
						- dwGhostsLockTime;
			}
			dwGhostsLockTime = 0;
			bGhostsLocked = false;
		}
	}

	void InitGhosts(int nMode) {
		int nIndex, nCurrIndex, iMove;
		// The scans below have no bounds checks. GhostsInitialMovements must group its rows by
		// mode and then by ghost group, hold at least one row for nMode, and end every run with a
		// row of another mode or group.
		MAX_BASE_VEL = mode_max_vel[nMode];
		nGameMode = nMode;

		// find the first initial movement row of this game mode
		for (nIndex = 0; GhostsInitialMovements[nIndex][0] != nMode; nIndex++)
			;
		// move forward while the game mode and the group stay the same
		for (nCurrIndex = nIndex; GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]; nCurrIndex++)
			;
		GhostStartTimes[0] = InitGhostStartTimes[nMode][0];
		// The last argument is the number of initial moves in this ghost's group, as counted by
		// the scan above.
		Ghosts[0].Init(28, 13, 0, 1, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[0],
				40, 45, 20,
				DrawParams.dwTicks, DrawGhostsParams[0], nCurrIndex - nIndex);
		// find initial movement directions of the ghost
		iMove = 0;
		Ghosts[0].Dir = 1;
		nCurrIndex = nIndex;
		while (GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]) {
			// Each move takes its direction from column 2 and its target point from columns 2 and
			// 3 of the same GhostsInitTargetPoints row, stored as X, Y pairs.
			Ghosts[0].pInitialDir[iMove] = GhostsInitialMovements[nCurrIndex][2];
			Ghosts[0].pInitTargetPoints[iMove * 2] = GhostsInitTargetPoints[nCurrIndex][2];
			Ghosts[0].pInitTargetPoints[iMove * 2 + 1] = GhostsInitTargetPoints[nCurrIndex][3];
			nCurrIndex++;
			iMove++;
		}

		// set graphics parameters here
		nIndex = nCurrIndex;
		// nIndex now marks the first row after this group, so the next ghost reads the following
		// group.
		DrawGhostsParams[0].nPalID = 4;
		DrawGhostsParams[0].LightRadius = 30;

		// advance forward to find the movements
		for (; GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]; nCurrIndex++)
			;
		GhostStartTimes[1] = InitGhostStartTimes[nMode][1];
		Ghosts[1].Init(28, 15, 0, 1, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[1],
				40, 45, 20,
				DrawParams.dwTicks, DrawGhostsParams[1], nCurrIndex - nIndex);
		// find initial movement directions of the ghost
		iMove = 0;
		Ghosts[1].Dir = 3;
		nCurrIndex = nIndex;
		while (GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]) {
			Ghosts[1].pInitialDir[iMove] = GhostsInitialMovements[nCurrIndex][2];
			Ghosts[1].pInitTargetPoints[iMove * 2] = GhostsInitTargetPoints[nCurrIndex][2];
			Ghosts[1].pInitTargetPoints[iMove * 2 + 1] = GhostsInitTargetPoints[nCurrIndex][3];
			nCurrIndex++;
			iMove++;
		}

		// set graphics parameters here
		nIndex = nCurrIndex;
		DrawGhostsParams[1].nPalID = 3;
		DrawGhostsParams[1].LightRadius = 30;

		// advance forward to find the movements
		for (; (GhostsInitialMovements[nCurrIndex][0] == nMode)
				&& (GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]); nCurrIndex++)
			;
		GhostStartTimes[2] = InitGhostStartTimes[nMode][2];
		Ghosts[2].Init(26, 14, 0, 3, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[2],
				40, 45, 20,
				 DrawParams.dwTicks, DrawGhostsParams[2], nCurrIndex - nIndex);
		// find initial movement directions of the ghost
		iMove = 0;
		Ghosts[2].Dir = 3;
		nCurrIndex = nIndex;
		while (GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]) {
			Ghosts[2].pInitialDir[iMove] = GhostsInitialMovements[nCurrIndex][2];
			Ghosts[2].pInitTargetPoints[iMove * 2] = GhostsInitTargetPoints[nCurrIndex][2];
			Ghosts[2].pInitTargetPoints[iMove * 2 + 1] = GhostsInitTargetPoints[nCurrIndex][3];
			nCurrIndex++;
			iMove++;
		}

		// set graphics parameters here
		nIndex = nCurrIndex;
		DrawGhostsParams[2].nPalID = 5;
		DrawGhostsParams[2].LightRadius = 30;

		// advance forward to find the movements
		for (; GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]; nCurrIndex++)
			;
		GhostStartTimes[3] = InitGhostStartTimes[nMode][3];
		Ghosts[3].Init(30, 14, 0, 3, 20000L, 0L, 10000L, 0L, true, GhostStartTimes[3],
				40, 45, 20,
				DrawParams.dwTicks, DrawGhostsParams[3], nCurrIndex - nIndex);
		// find initial movement directions of the ghost
		iMove = 0;
		Ghosts[3].Dir = 3;
		nCurrIndex = nIndex;
		while (GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]) {
			Ghosts[3].pInitialDir[iMove] = GhostsInitialMovements[nCurrIndex][2];
			Ghosts[3].pInitTargetPoints[iMove * 2] = GhostsInitTargetPoints[nCurrIndex][2];
			Ghosts[3].pInitTargetPoints[iMove * 2 + 1] = GhostsInitTargetPoints[nCurrIndex][3];
			nCurrIndex++;
			iMove++;
		}

		// set graphics parameters here
		DrawGhostsParams[3].nPalID = 6;
		DrawGhostsParams[3].LightRadius = 30;

		for (int i = 0; i < nGhosts; i++) {
			DrawGhostsParams[i].ScreenX = DrawGhostsParams[i].X - DrawParams.ScrollLeft;
			DrawGhostsParams[i].ScreenY = DrawGhostsParams[i].Y - DrawParams.ScrollTop;
		}
		// This must run after the loops, because it copies each ghost's first target pair from
		// pInitTargetPoints.
		SetGhostsTargetPoints();
		AttackPhase = 2;
	}

	void ReInitGhosts() {
		// This reuses the start times saved by the last InitGhosts, so InitGhosts must have run
		// first. The initial move count is 0.
		Ghosts[0].Init(28, 13, 0, 1, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[0],
				40, 45, 20, DrawParams.dwTicks,
				DrawGhostsParams[0], 0);
		Ghosts[0].Dir = 1;
		Ghosts[0].bBeforeLeavingNest = true;
		Ghosts[0].bFirstTargetIsReached = true;

		Ghosts[1].Init(28, 15, 0, 1, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[1],
				40, 45, 20, DrawParams.dwTicks,
				DrawGhostsParams[1], 0);
		Ghosts[1].Dir = 3;
		Ghosts[1].bBeforeLeavingNest = true;
		Ghosts[1].bFirstTargetIsReached = true;

		Ghosts[2].Init(26, 14, 0, 3, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[2],
				40, 45, 20, DrawParams.dwTicks,
				DrawGhostsParams[2], 0);
		Ghosts[2].Dir = 3;
		Ghosts[2].bBeforeLeavingNest = true;
		Ghosts[2].bFirstTargetIsReached = true;

		Ghosts[3].Init(30, 14, 0, 3, 20000L, 0L, 10000L, 0L, true, GhostStartTimes[3],
				40, 45, 20, DrawParams.dwTicks,
				DrawGhostsParams[3], 0);
		Ghosts[3].Dir = 3;
		Ghosts[3].bBeforeLeavingNest = true;
		Ghosts[3].bFirstTargetIsReached = true;

		for (int i = 0; i < nGhosts; i++) {
			DrawGhostsParams[i].ScreenX = DrawGhostsParams[i].X
					- DrawParams.ScrollLeft;
			DrawGhostsParams[i].ScreenY = DrawGhostsParams[i].Y
					- DrawParams.ScrollTop;
		}
		SetGhostsTargetPoints();

		// InitGhosts sets phase 2, but this restarts at phase 1 with both attack timers cleared.
		AttackPhase = 1;

		dwCurAttackTime1 = 0;
		dwCurAttackTime2 = 0;
	}

	void InitDrawParams(int ScreenWidth, int ScreenHeight) {
		// This leaves a 10-pixel margin and caps the field at 29 by 15 cells. For example,
		// CellSize 8 on a 176 by 208 screen gives XMax = 20 and YMax = 24, capped to 15. That
		// makes FieldWidth 160 and XLeft 8.
		int XMax = ((ScreenWidth - 10) / CellSize);
		int YMax =  ((ScreenHeight -10) /CellSize);

		DrawParams.nSquaresX = XMax >= 29 ? 29 : XMax;
		DrawParams.nSquaresY = YMax >= 15 ? 15 : YMax;

		DrawParams.FieldWidth = DrawParams.nSquaresX * CellSize;
		DrawParams.FieldHeight = DrawParams.nSquaresY * CellSize;
		DrawParams.XLeft = (ScreenWidth - DrawParams.nSquaresX * CellSize) / 2;

		// If fewer than 15 rows fit, the field sits 15 pixels from the top instead of centred.
		if(15 > DrawParams.nSquaresY) {
		 	DrawParams.YTop = 15;
		} else
			DrawParams.YTop = (ScreenHeight - DrawParams.nSquaresY * CellSize) / 2;

		// The shift applies to the whole product: with 20 columns and CellSize 8, (29 - 20 - 1) *
		// 8 >> 1 = 32.
		if (DrawParams.nSquaresX != 29)
			DrawParams.ScrollLeft = (29 - DrawParams.nSquaresX - 1) * CellSize >> 1;
		else
			DrawParams.ScrollLeft = 0;
		if (DrawParams.nSquaresY != 15)
			DrawParams.ScrollTop = (PacMan.logY - DrawParams.nSquaresY - 1) * CellSize >> 1;
		else
			DrawParams.ScrollTop = 0;

		DrawParams.dwSparklesTicks = 0;

		DrawPacManParams.ScreenX = DrawPacManParams.X - DrawParams.ScrollLeft;
		DrawPacManParams.ScreenY = DrawPacManParams.Y - DrawParams.ScrollTop;

		DrawPacManParams.X = CellSize * PacMan.logX >> 1;
		DrawPacManParams.Y = CellSize * PacMan.logY >> 1;

		DrawPacManParams.prevX = DrawPacManParams.X;
		DrawPacManParams.prevY = DrawPacManParams.Y;

		DrawPacManParams.prevTickX = DrawPacManParams.X;
		DrawPacManParams.prevTickY = DrawPacManParams.Y;

		DrawPacManParams.phase = 0;
		DrawPacManParams.dwTicks = DrawParams.dwTicks;
		PacMan.dwCreationTime = DrawParams.dwTicks;
	}

	// sets up map
	void BuildMap(boolean bRefreshLeftPellets, boolean bRefreshRightPellets) {
		int i;
		InitMap();
		FindBasePoints();

		CurPath = null;
		MinPath = null;
		// These arrays are sized by nBasePoints, so FindBasePoints must run first.
		CurPath = new long[nBasePoints];
		MinPath = new long[nBasePoints];
		MinPathLen = 57;

		if (bRefreshLeftPellets) {
			// paint left-side pellets
			int k = 0;
			for (i = 0; i < Pattern1.nSmallPellets; i++) {
				int X = Pattern1.SmallPelCoords[k++];
				int Y = Pattern1.SmallPelCoords[k++];
				int j = Y * 57 + X;
				// OR keeps the passable bit 0x40 and any other flags. Coordinates are X, Y pairs
				// in map units.
				map3[j] |= 1;
			}
			k = 0;
			for (i = 0; i < Pattern1.nBigPellets; i++) {
				int X = Pattern1.BigPelCoords[k++];
				int Y = Pattern1.BigPelCoords[k++];
				map3[Y * 57 + X] |= 2;
			}
			nSmallPellets_Left = Pattern1.nSmallPellets;
			nBigPellets_Left = Pattern1.nBigPellets;
			nFruits_Left = 255;
		}
		if (bRefreshRightPellets) {
			// paint right-side pellets, mirrored horizontally
			int k = 0;
			for (i = 0; i < Pattern2.nSmallPellets; i++) {
				// Mirrored into the last of 57 columns, so X = 3 lands on column 53.
				int X = 56 - Pattern2.SmallPelCoords[k++];
				int Y = Pattern2.SmallPelCoords[k++];
				map3[Y * 57 + X] |= 1;
			}
			k = 0;
			for (i = 0; i < Pattern2.nBigPellets; i++) {
				int X = 56 - Pattern2.BigPelCoords[k++];
				int Y = Pattern2.BigPelCoords[k++];
				map3[Y * 57 + X] |= 2;
			}
			nSmallPellets_Right = Pattern2.nSmallPellets;
			nBigPellets_Right = Pattern2.nBigPellets;
			nFruits_Right = 255;
		}
		FillInitDist();
	}

	// Breadth-first fill of distances from the target point (X, Y),
	// stopping one step after the ghost's cell is reached
	void FillDist(int X, int Y, int ghostX, int ghostY) {
		// start from the initial distance field
		System.arraycopy(dist_to_target_init, 0, dist_to_target, 0,dist_to_target.length);

		// ghostposfill - true while the cell taken from the queue is the
		// ghost's cell; laststep - the fill ends after this cell
		boolean ghostposfill = false, laststep, Flag = true;
		int ghostpos;
		short nCurDist = 1;

		ghostpos = ghostY * 57 + ghostX;

		// The target's distance is 1, not 0, so a masked value of 0 always means the cell has not
		// been reached yet.
		dist_to_target[Y * 57 + X] |= nCurDist;
		// add the start point to the container.
		container[0] = (short) (Y * 57 + X);
		containerStart = 0;
		containerEnd = 1;

		while (containerStart < containerEnd && Flag) {
			// A cell is marked before it is queued, so it is queued at most once and the queue
			// never holds more than 1653 entries.
			int nIndex = container[containerStart++];
			nCurDist = (short) (dist_to_target[nIndex] + 1);

			// laststep is the previous cell's ghostposfill, so the fill expands the ghost's cell
			// and then one more queued cell before stopping. If the ghost's cell is never reached,
			// the fill runs until the queue is empty.
			laststep = ghostposfill ? true : false;
			ghostposfill = ghostpos == nIndex ? true : false;

			// Move left
			if ((map2[nIndex] & 1) != 0) {
				// map2 bits: 1 left, 4 right, 8 up, 2 down. Stepping left from column 0 wraps to
				// column 56 of the same row.
				int nIndex2 = nIndex - 1;
				if (nIndex % 57 == 0)
					nIndex2 += 57;
				// Impassable cells hold all uMask bits, so they are never queued.
				if ((dist_to_target[nIndex2] & uMask) == 0) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			// Move right
			if ((map2[nIndex] & 4) != 0) {
				int nIndex2 = nIndex + 1;
				// Stepping right from column 56 wraps to column 0 of the same row.
				if (nIndex % 57 == 56)
					nIndex2 -= 57;
				if (((dist_to_target[nIndex2] & uMask) == 0)) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			// Move up
			if ((map2[nIndex] & 8) != 0) {
				int nIndex2 = nIndex - 57;
				// Stepping up from the top row wraps to the bottom row by adding 1653 = 57 * 29,
				// so index 5 becomes 1601.
				if (nIndex < 58)
					nIndex2 += 1653;
				if (((dist_to_target[nIndex2] & uMask) == 0)) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			// Move down
			if ((map2[nIndex] & 2) != 0) {
				int nIndex2 = nIndex + 57;
				// Stepping down from the bottom row wraps to the top row, so 1600 becomes 1600 +
				// 57 - 1653 = 4.
				if (nIndex > 1596)
					nIndex2 -= 1653;
				if (((dist_to_target[nIndex2] & uMask) == 0)) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			if (laststep) {
				Flag = false;
			}
		}
	}

	// Marks impassable cells as already filled and clears the distance of
	// passable ones
	void FillInitDist() {
		int nIndex = 0;
		// Impassable cells get all uMask bits, so the fill treats them as already reached.
		// Passable cells get only the other bits, which leaves their distance at 0.
		for (int i = 0; i < 1653; i++) {
			if ((map3[nIndex] & 0x40) == 0) {
				dist_to_target[nIndex] = uMask;
				dist_to_target_init[nIndex] = uMask;
			} else {
				dist_to_target[nIndex] = (short) (uMask ^ 0xffff);
				dist_to_target_init[nIndex] = (short) (uMask ^ 0xffff);
			}
			nIndex++;
		}
	}

}
