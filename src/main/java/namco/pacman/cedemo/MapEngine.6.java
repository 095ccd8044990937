package namco.pacman.cedemo;

/**
 * Grid state is row-major with width 57 (index logY*57+logX), with logX 0..56 and logY 0..28. Dir
 * 0 decreases logX, 1 increases logY, 2 increases logX and 3 decreases logY.
 */
public class MapEngine {

	int nEffect;
	int nEffectFrames;
	int nCurFrames;

	long dwPacmanLockTime;

	byte CellSize;

	boolean bReverseMode;
	long dwCurReverseModeTicks;
	long dwTotalReverseModeTicks;

	int AttackPhase;
	boolean bStopGameTime;
	long dwAttackTime1, dwAttackTime2;
	long dwCurAttackTime1, dwCurAttackTime2;

	long dwModeTime;

	long dwGameTime;
	byte nEatenGhosts;

	int WaveDir;
	long dwMaxMonsterVel;
	int nLeftTop;
	SBasePoint[] basepoints;

	boolean bPhaseChanged;

	boolean bPacmanLocked;
	long dwScoreFromDeath;

	int nLostLives;

	int nGhosts;
	SGhostState[] Ghosts;

	SMapDrawData DrawParams;

	SDrawData DrawPacManParams;
	SDrawData[] DrawGhostsParams;

	SPacManState PacMan;

	byte[] map2;
	byte[] map3;


	void UpdateState(SEvent pEvent) {
		int i, prevDir;
		int tmp2;
		byte tmp;
		int logX, logY;
		int X1, Y1;
		int k;
		int oldvalue;


		try {
			if (bPacmanLocked) {
				if (nCurFrames > nEffectFrames)	{
					switch (nEffect) {
					case 1:
						ReInitGhosts();
						for (i=0; i<nGhosts; i++) {
							// Ghost timestamps are shifted by the time spent locked,
							// DrawParams.dwTicks - dwPacmanLockTime. For example, locked at 1000
							// and now 1800 moves each stamp by 800.
							DrawGhostsParams[i].dwTicks -= (DrawParams.dwTicks - dwPacmanLockTime);
							DrawGhostsParams[i].dwPrevTicks -= (DrawParams.dwTicks - dwPacmanLockTime);
						}

						DrawPacManParams.prevX = DrawPacManParams.X;
						DrawPacManParams.prevY = DrawPacManParams.Y;
						DrawPacManParams.prevTickX = DrawPacManParams.X;
						DrawPacManParams.prevTickY = DrawPacManParams.Y;
						DrawPacManParams.prevLogX = PacMan.logX;
						DrawPacManParams.prevLogY = PacMan.logY;

						DrawPacManParams.dwTicks = dwPacmanLockTime;
						break;
					}
					nEffect = 0;
					nCurFrames = 0;
					Unlock(true);
					Unlock(false);
				}

				// While locked, a null event only advances game time and the wave. Movement,
				// ghosts and scrolling wait for the unlock, but a non-null event still falls
				// through so input can be queued.
				if (pEvent == null) {
					if (!bStopGameTime)
						dwGameTime = (dwGameTime + (DrawParams.dwTicks - DrawParams.dwPrevTicks));

					if (WaveDir != 0)
						ProcessWave();

					return;
				}
			}

			if (pEvent != null) {
				switch (pEvent.type) {
				case 1:
					tmp = map2[PacMan.logY*57+PacMan.logX];

					prevDir = PacMan.Dir;

					PacMan.nextDir = 0;
					// KeyPressed must hold exactly one set bit: the loop counts shifts until the
					// value is 1, so 4 gives nextDir 2, and a value with no bit set never reaches
					// 1.
					tmp2 = (int)pEvent.KeyPressed;

					logX = PacMan.logX;
					logY = PacMan.logY;

					if (!PacMan.Stopped) {
						switch (PacMan.Dir) {
						case 1:
							logY++;
							break;
						case 2:
							logX++;
							break;
						}
					}

					// Past the right edge 57 becomes -1 and is then clamped to 0. Rows behave
					// alike, with 29 becoming 0.
					if (logX > 56)
						logX = logX - 58;
					if (logX < 0)
						logX = 0;

					if (logY > 28)
						logY = logY - 30;
					if (logY < 0)
						logY = 0;

					// Logical cells are half a cell wide: CellSize 16 and logX 5 give X1 40.
					X1 = (CellSize*logX) >> 1;
					Y1 = (CellSize*logY) >> 1;


					// the requested direction is the index of the pressed key bit
					while (tmp2 != 1) {
						tmp2 = tmp2 >> 1;
						PacMan.nextDir++;
					}

					// Dir 0 and 2 move along logX, 1 and 3 along logY, so an odd sum means a
					// perpendicular turn. Only such turns scan ahead for a turning cell.
					if (!PacMan.Stopped)
						if (PacMan.nextDir != -1)
							if (((PacMan.Dir + PacMan.nextDir) & 1) == 1) {

								// look ahead along the current direction for the next cell that allows the turn
								PacMan.nextTurnLogX = logX;
								PacMan.nextTurnLogY = logY;

								switch (PacMan.Dir) {
								case 0:
									oldvalue = PacMan.nextTurnLogX;
									do {
										if (((map2[PacMan.nextTurnLogY*57+PacMan.nextTurnLogX] & pEvent.KeyPressed) != 0) || ((PacMan.nextTurnLogX == 28) && (PacMan.nextTurnLogY == 10) && (PacMan.nextDir == 1)))
											break;

										PacMan.nextTurnLogX--;
										if (PacMan.nextTurnLogX < 0)
											PacMan.nextTurnLogX = 56;
									} while (oldvalue != PacMan.nextTurnLogX);
									break;
								case 1:
									oldvalue = PacMan.nextTurnLogY;
									do {
										if (((map2[PacMan.nextTurnLogY*57+PacMan.nextTurnLogX] & pEvent.KeyPressed) != 0) || ((PacMan.nextTurnLogX == 28) && (PacMan.nextTurnLogY == 10) && (PacMan.nextDir == 1)))
											break;

										PacMan.nextTurnLogY++;
										if (PacMan.nextTurnLogY == 28)
											PacMan.nextTurnLogY = 0;
									} while (oldvalue != PacMan.nextTurnLogY);
									break;
								case 2:
									oldvalue = PacMan.nextTurnLogX;
									do {
										if (((map2[PacMan.nextTurnLogY*57+PacMan.nextTurnLogX] & pEvent.KeyPressed) != 0) || ((PacMan.nextTurnLogX == 28) && (PacMan.nextTurnLogY == 10) && (PacMan.nextDir == 1)))
											break;

										PacMan.nextTurnLogX++;
										if (PacMan.nextTurnLogX == 56)
											PacMan.nextTurnLogX = 0;
									} while (oldvalue != PacMan.nextTurnLogX);
									break;
								case 3:
									oldvalue = PacMan.nextTurnLogY;
									do {
										if (((map2[PacMan.nextTurnLogY*57+PacMan.nextTurnLogX] & pEvent.KeyPressed) != 0) || ((PacMan.nextTurnLogX == 28) && (PacMan.nextTurnLogY == 10) && (PacMan.nextDir == 1)))
											break;

										PacMan.nextTurnLogY--;
										if (PacMan.nextTurnLogY < 0)
											PacMan.nextTurnLogY = 28;
									} while (oldvalue != PacMan.nextTurnLogY);
									break;
								}
							}

					// map2 cells are bit masks tested against the key bit. If the current cell
					// lacks it, or the request is nextDir 1 at (28,10), the turn is refused and
					// the old direction kept.
					if (((tmp & pEvent.KeyPressed) == 0) || ((PacMan.nextDir == 1) && (PacMan.logY == 10) && (PacMan.logX == 28))) {
						PacMan.Dir = prevDir;
						DrawParams.dwSparklesTicks = 0;
						return;
					} else {
						if (PacMan.Stopped) {
							PacMan.Dir = PacMan.nextDir;
							PacMan.nextDir = -1;

							DrawPacManParams.X = X1;
							DrawPacManParams.Y = Y1;
							DrawPacManParams.prevTickX = DrawPacManParams.X;
							DrawPacManParams.prevTickY = DrawPacManParams.Y;
							DrawPacManParams.prevX = DrawPacManParams.X;
							DrawPacManParams.prevY = DrawPacManParams.Y;
							DrawPacManParams.dwTicks = DrawParams.dwTicks;
						}

						PacMan.Stopped = false;
						return;
					}
				}

			} else
				if (pEvent == null) {
					// Only reached while unlocked, because the locked null case returned above.
					dwMaxMonsterVel = 0;
					dwGameTime = (dwGameTime + (DrawParams.dwTicks - DrawParams.dwPrevTicks));

					if (dwGameTime >= dwModeTime)
						dwGameTime = dwModeTime;

					ProcessWave();

					CalcBasePacManVel();

					MovePacMan();

					// At most one extra life per tick, and the remainder carries: 23500 gives a
					// life and leaves 3500.
					if (dwScoreFromDeath >= 20000) {
						nLostLives = 0;
						++PacMan.nLives;
						dwScoreFromDeath -= 20000;
					}

					for (i=0; i<nGhosts; i++) {
						DrawGhostsParams[i].dwBlinkingTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						if (DrawGhostsParams[i].dwBlinkingTicks >= DrawGhostsParams[i].dwMaxBlinkingTicks) {
							DrawGhostsParams[i].phase2++;

							if (Ghosts[i].State != 2) {
								DrawGhostsParams[i].phase2 = (1 - DrawGhostsParams[i].phase2);
								// Dir 1 maps to 2 and 2 to 1. With phase = 2*k + phase2, Dir 1
								// gives phase 4 or 5.
								k = Ghosts[i].Dir;
								if (!((k == 0) || (k == 3)))
									k = 3 - k;
								DrawGhostsParams[i].phase = 2*k + DrawGhostsParams[i].phase2;
							} else
								DrawGhostsParams[i].phase = (1 - DrawGhostsParams[i].phase);

							// The overshoot is kept so blink timing does not drift.
							DrawGhostsParams[i].dwBlinkingTicks = DrawGhostsParams[i].dwBlinkingTicks - DrawGhostsParams[i].dwMaxBlinkingTicks;
						}
						if (Ghosts[i].State == 1)
							Ghosts[i].dwCurAttackTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);

						if (Ghosts[i].State != 2)
							continue;

						// A resting ghost (State 2) leaves rest when its rest time runs out or the
						// phase changed this tick. Its draw history restarts from its current
						// position, and reverse mode and the eaten count end.
						if ((Ghosts[i].dwCurRestTicks <= Ghosts[i].dwRestTicks) && (!bPhaseChanged))
							 Ghosts[i].dwCurRestTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						else {
							Ghosts[i].State = 1;
							DrawGhostsParams[i].phase = 0;
							DrawGhostsParams[i].phase2 = 0;
							Ghosts[i].dwCurAttackTicks = 0;
							Ghosts[i].dwCurRestTicks = 0;
							DrawGhostsParams[i].prevX = DrawGhostsParams[i].X;
							DrawGhostsParams[i].prevY = DrawGhostsParams[i].Y;
							DrawGhostsParams[i].dwTicks = DrawParams.dwTicks;
							DrawGhostsParams[i].prevTickX = DrawGhostsParams[i].X;
							DrawGhostsParams[i].prevTickY = DrawGhostsParams[i].Y;
							DrawGhostsParams[i].prevLogX = Ghosts[i].logX;
							DrawGhostsParams[i].prevLogY = Ghosts[i].logY;
							nEatenGhosts = 0;
							bReverseMode = false;
						}
					}




					// The flag is cleared after the loop, so a phase change releases resting
					// ghosts for this tick only.
					bPhaseChanged = false;
					MoveGhosts();






					// Scroll only when the view is narrower than the 29-cell map, wrapping modulo
					// CellSize*29. For example, CellSize 16, nSquaresX 20 and X 300 give
					// ScrollLeft 300 - 72 = 228.
					if (DrawParams.nSquaresX < 29) {
						DrawParams.ScrollLeft = DrawPacManParams.X - (((29 - DrawParams.nSquaresX)*CellSize) >> 1);
						while (DrawParams.ScrollLeft < 0)
							DrawParams.ScrollLeft += CellSize*29;
						while (DrawParams.ScrollLeft > CellSize*29)
							DrawParams.ScrollLeft -= CellSize*29;
					}



					if (DrawParams.nSquaresY < 15) {

						// The vertical wrap is 15 cells. nSquaresY 11 with CellSize 16 puts
						// ScrollTop 80 px above Y.
						DrawParams.ScrollTop = DrawPacManParams.Y - ((((DrawParams.nSquaresY - 1)*CellSize) >> 1));
						while (DrawParams.ScrollTop < 0)
							DrawParams.ScrollTop += CellSize*15;
						while (DrawParams.ScrollTop > CellSize*15)
							DrawParams.ScrollTop -= CellSize*15;
					}

					DrawPacManParams.ScreenX = DrawPacManParams.X - DrawParams.ScrollLeft;
					if (DrawPacManParams.ScreenX < 0)
						DrawPacManParams.ScreenX += CellSize*29;

					DrawPacManParams.ScreenY = DrawPacManParams.Y - DrawParams.ScrollTop;
					if (DrawPacManParams.ScreenY < 0)
						DrawPacManParams.ScreenY += CellSize*15;

					if (DrawPacManParams.ScreenY < 0)
						DrawPacManParams.ScreenY += CellSize*15;

					for (i=0; i<nGhosts; i++) {
						DrawGhostsParams[i].ScreenX = DrawGhostsParams[i].X - DrawParams.ScrollLeft;

						while (DrawGhostsParams[i].ScreenX < 0)
							DrawGhostsParams[i].ScreenX += CellSize*29;

						DrawGhostsParams[i].ScreenY = DrawGhostsParams[i].Y - DrawParams.ScrollTop;

						while (DrawGhostsParams[i].ScreenY < 0)
							DrawGhostsParams[i].ScreenY += CellSize*15;
					}

					if (bReverseMode) {
						dwCurReverseModeTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						if (dwCurReverseModeTicks >= dwTotalReverseModeTicks) {
							dwCurReverseModeTicks = 0;
							nEatenGhosts = 0;
							bReverseMode = false;
						}
					}

					// Attack phases alternate, and the overshoot carries into the other timer:
					// with dwAttackTime1 7000 and 7040 accrued, phase 2 starts at 40.
					switch (AttackPhase) {
					case 1:
						dwCurAttackTime1 += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						if (dwCurAttackTime1 > dwAttackTime1) {
							AttackPhase = 2;
							dwCurAttackTime2 = dwCurAttackTime1 - dwAttackTime1;
							dwCurAttackTime1 = 0;
						}
						break;
					case 2:
						dwCurAttackTime2 += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						if (dwCurAttackTime2 > dwAttackTime2) {
							AttackPhase = 1;
							dwCurAttackTime1 = dwCurAttackTime2 - dwAttackTime2;
							dwCurAttackTime2 = 0;
						}
						break;
					default:
						;
					}
					return;
				}

		} catch (Exception e) {
			// Any exception ends this update after printing, and fields already changed in it stay
			// changed.
			e.printStackTrace();
		}
	}


	/**
	 * data is an in/out triple {Dir, logX, logY}. Returns true only when the given cell is inside
	 * the 57x29 grid, outside the nest rules below and open in map3. Every other path returns
	 * false, and if the search finds no open cell, data is left as passed in.
	 */
	boolean MoveToAvailableSquare(int data[], boolean ForceMoveFromNest) {
		boolean Flag, Flag2;
		boolean Res;

		int Dir = data[0];
		int logX = data[1];
		int logY = data[2];
		Flag2 = Flag = false;
		Res = false;

		// With ForceMoveFromNest, column 28 rows 11 to 15 return false at once without writing
		// data.
		if (ForceMoveFromNest && (logX == 28) && (logY > 10) && (logY <= 15)) {
			Res = false;
			return Res;
		}


		// Around logX 23..33, a forced move pushes the position outward (row 10 or 18, column 22
		// or 34). Otherwise it is pulled inward (row 13 or 15, column 24 or 32) and Dir is turned
		// to match. Flag2 keeps a row correction's Dir from being replaced by the column one.
		if (((logY == 11) || (logY == 12)) && ((logX >= 23) && (logX <= 33)) && (logX != 28)) {
			if (ForceMoveFromNest) {
				logY = 10;
				Res = false;
				data[0] = Dir;
				data[1] = logX;
				data[2] = logY;
				return Res;
			}
			logY = 13;
			Flag2 = true;
			Dir = 1;
		}

		if (((logY == 16) || (logY == 17)) && ((logX >= 23) && (logX <= 33))) {
			if (ForceMoveFromNest) {
				logY = 18;
				Flag2 = true;
			} else {
				logY = 15;
				Flag2 = true;
				Dir = 3;
			}
		}

		if ((logX == 23) && ((logY >= 12) && (logY <= 16))) {
			if (ForceMoveFromNest) {
				logX = 22;
				Flag = true;
			} else {
				logX = 24;
				if (!Flag2)
					Dir = 2;
				Flag = true;
			}
		}


		if ((logX == 33) && ((logY >= 12) && (logY <= 16))) {
			if (ForceMoveFromNest) {
				logX = 34;
				Flag = true;
			} else {
				logX = 32;
				if (!Flag2)
					Dir = 0;
				Flag = true;
			}
		}

		if (!Flag && !Flag2) {
			if (((logX >= 0) && (logX < 57)) && ((logY >= 0) && (logY < 29))) {
				if (map3[logY*57+logX] != 0) {
					Res = true;
					data[0] = Dir;
					data[1] = logX;
					data[2] = logY;
					return Res;
				}

				if ((Dir == 0) || (Dir == 2))
					Flag = true;
				else
					Flag2 = true;
			}


			if ((logX < 0) || (logX >= 57))
				Flag = true;

			if ((logY < 0) || (logY >= 29))
				Flag2 = true;


			if (Flag && Flag2) {
				logX = basepoints[nLeftTop].X;
				logY = basepoints[nLeftTop].Y;
				Res = false;
				data[0] = Dir;
				data[1] = logX;
				data[2] = logY;
				return Res;
			}

			int prevX = logX;
			int prevY = logY;

			// The first pass steps against the direction of travel (Dir 0 steps +1, any other Dir
			// -1), and the second pass steps with it. A start outside the row begins at the edge
			// instead.
			if (Flag) {
				if ((logX < 0) || (logX >= 57))
					if (Dir == 2)
						logX = 0;
					else
						logX = 56;

				while ((logX >= 0) && (logX < 57))
					if (map3[logY*57+logX] == 0)
						if (Dir == 0)
							logX = logX + 1;
						else
							logX = logX - 1;
					else
						break;

				if ((logX) >= 0 && (logX < 57)) {
					Res = false;
					data[0] = Dir;
					data[1] = logX;
					data[2] = logY;
					return Res;
				}

				// search the other way along the row
				logX = prevX;
				logY = prevY;
				if ((logX < 0) || (logX >= 57))
					if (Dir == 2)
						logX = 0;
					else
						logX = 56;

				while ((logX >= 0) && (logX < 57))
					if (map3[logY*57+logX] == 0)
						if (Dir == 0)
							logX = logX - 1;
						else
							logX = logX + 1;
					else
						break;

				if ((logX) >= 0 && (logX < 57)) {
					Res = false;
					data[0] = Dir;
					data[1] = logX;
					data[2] = logY;
					return Res;
				}
			}


			// Same two passes on the column: Dir 1 first decreases logY, and any other Dir first
			// increases it.
			if (Flag2) {
				if ((logY < 0) || (logY >= 29))
					if (Dir == 1)
						logY = 0;
					else
						logY = 28;

				while ((logY >= 0) && (logY < 29))
					if (map3[logY*57+logX] == 0)
						if (Dir == 1)
							logY = logY - 1;
						else
							logY = logY + 1;
					else
						break;

				if ((logY >= 0) && (logY < 29)) {
					Res = false;
					data[0] = Dir;
					data[1] = logX;
					data[2] = logY;
					return Res;
				}

				// search the other way along the column
				logX = prevX;
				logY = prevY;
				if ((logY < 0) || (logY >= 29))
					if (Dir == 1)
						logY = 0;
					else
						logY = 28;

				while ((logY >= 0) && (logY < 29))
					if (map3[logY*57+logX] == 0)
						if (Dir == 1)
							logY = logY + 1;
						else
							logY = logY - 1;
					else
						break;

				if ((logY >= 0) && (logY < 29)) {
					Res = false;
					data[0] = Dir;
					data[1] = logX;
					data[2] = logY;
					return Res;
				}
			}
			Res = false;
		} else {
			data[0] = Dir;
			data[1] = logX;
			data[2] = logY;
		}

		return Res;
	}


	/**
	 * Previous and tick positions are set to the current one so the next interpolation starts
	 * without a jump. dwTicks takes DrawParams.dwPrevTicks.
	 */
	void ResetPacMan() {

		DrawPacManParams.ScreenX = DrawPacManParams.X - DrawParams.ScrollLeft;
		DrawPacManParams.ScreenY = DrawPacManParams.Y - DrawParams.ScrollTop;
		DrawPacManParams.prevX = DrawPacManParams.X;
		DrawPacManParams.prevY = DrawPacManParams.Y;
		DrawPacManParams.prevTickX = DrawPacManParams.X;
		DrawPacManParams.prevTickY = DrawPacManParams.Y;
		DrawPacManParams.prevLogX = PacMan.logX;
		DrawPacManParams.prevLogY = PacMan.logY;
		DrawPacManParams.dwTicks = DrawParams.dwPrevTicks;
	}

	/**
	 * Flag true snaps the ghost to its logical cell in pixels, (logX*CellSize)>>1. False keeps its
	 * pixel position and only resets its history.
	 */
	void ResetGhost(int iGhost, boolean Flag) {
		int X1, Y1;

		if (Flag) {
			X1 = (Ghosts[iGhost].logX * CellSize) >> 1;
			Y1 = (Ghosts[iGhost].logY * CellSize) >> 1;
			DrawGhostsParams[iGhost].X = X1;
			DrawGhostsParams[iGhost].Y = Y1;
		} else {
			X1 = DrawGhostsParams[iGhost].X;
			Y1 = DrawGhostsParams[iGhost].Y;
		}

		DrawGhostsParams[iGhost].X = X1;
		DrawGhostsParams[iGhost].Y = Y1;
		DrawGhostsParams[iGhost].ScreenX = X1 - DrawParams.ScrollLeft;
		DrawGhostsParams[iGhost].ScreenY = Y1 - DrawParams.ScrollTop;
		DrawGhostsParams[iGhost].prevX = X1;
		DrawGhostsParams[iGhost].prevY = Y1;
		DrawGhostsParams[iGhost].prevTickX = X1;
		DrawGhostsParams[iGhost].prevTickY = Y1;
		DrawGhostsParams[iGhost].dwTicks = DrawParams.dwPrevTicks;
		DrawGhostsParams[iGhost].prevLogX = Ghosts[iGhost].logX;
		DrawGhostsParams[iGhost].prevLogY = Ghosts[iGhost].logY;
	}


}
