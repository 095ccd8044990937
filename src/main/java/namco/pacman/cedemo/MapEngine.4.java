package namco.pacman.cedemo;

public class MapEngine {
	byte CellSize;
	long dwMaxMonsterVel;
	byte[] map2;
	int[] HorzCorridorY;
	int nHorzCorridors;
	short[] dist_to_target;
	SPacManState PacMan;
	SDrawData[] DrawGhostsParams;
	SDrawData DrawPacManParams;
	SMapDrawData DrawParams;
	SGhostState[] Ghosts;
	long MinPathLen;
	int H2, H1;

	int[] GhostVelCoeffs;

	long MaxGhostDistance;

	/**
	 * Advances ghost iGhost by one frame. Positions are pixels; logX/logY are half-cells, so
	 * square centre = (log * CellSize) >> 1, e.g. CellSize 8 and logX 28 give 112. logX runs 0..56
	 * and logY 0..28, and map2 is read as row * 57 + column. Dir 0 is left, 1 down, 2 right, 3 up;
	 * bit (1 << Dir) of a map2 entry marks that way open, and 0x40 marks an intersection.
	 */
	void MoveOneGhost(int iGhost) {
		try {

			int Vel = 0;
			int _X = DrawGhostsParams[iGhost].prevX,
					_Y = DrawGhostsParams[iGhost].prevY;
			byte tmp = map2[57 * Ghosts[iGhost].logY + Ghosts[iGhost].logX];

			// Is it time to create the ghost?
			if (Ghosts[iGhost].State == 0
					&& DrawParams.dwTicks - Ghosts[iGhost].dwCreationTime > Ghosts[iGhost].dwStartTicks) {
				// create and...
				Ghosts[iGhost].State = 1;
				Ghosts[iGhost].dwCurAttackTicks = 0;

				// start leaving nest
				int X1 = (CellSize * 28) >> 1, Y1 = (CellSize * 12) >> 1, dist = 0;
				dist += (X1 > DrawGhostsParams[iGhost].X) ? X1
						- DrawGhostsParams[iGhost].X : DrawGhostsParams[iGhost].X - X1;
				dist += (Y1 > DrawGhostsParams[iGhost].Y) ? Y1
						- DrawGhostsParams[iGhost].Y : DrawGhostsParams[iGhost].Y - Y1;

				// Milliseconds to reach the entrance centre at the leaving speed. GhostVelCoeffs
				// are fractions of 65535. With Velocity 100 and coefficient 32768 the speed is 50
				// px/s, so 40 px takes 800 ms. A scaled speed of 0 divides by zero, and the catch
				// below ends the call.
				Ghosts[iGhost].dwTimeToLeaveNest = (dist * 1000)
						/ ((PacMan.Velocity * GhostVelCoeffs[0]) / 65535);
				// Three quarters of a cell at the entrance speed, e.g. CellSize 8 gives 6 px.
				Ghosts[iGhost].dwTimeToPassEntrance = (CellSize * 3 * 1000)
						/ (4 * ((PacMan.Velocity * GhostVelCoeffs[3]) / 65535));
				Ghosts[iGhost].Dir = (X1 > DrawGhostsParams[iGhost].X) ? 2
						: ((X1 == DrawGhostsParams[iGhost].X) ? 3 : 0);

				ResetGhost(iGhost, false);
			}

			// Is Ghost in nest area?
			boolean bGhostInNest = (Ghosts[iGhost].logX >= 24
					&& Ghosts[iGhost].logX <= 32 && Ghosts[iGhost].logY >= 13 && Ghosts[iGhost].logY <= 15) ? true
					: false;
			bGhostInNest = (bGhostInNest
					|| (Ghosts[iGhost].logX == 28 && Ghosts[iGhost].logY >= 11 && Ghosts[iGhost].logY <= 13)) ? true
					: false;

			// a ghost off the entrance column in rows (10-12] is no longer passing
			// the entrance
			if (Ghosts[iGhost].logX != 28
					&& DrawGhostsParams[iGhost].Y > ((CellSize * 10) >> 1)
					&& DrawGhostsParams[iGhost].Y <= ((CellSize * 12) >> 1)) // [10-12]
				Ghosts[iGhost].bPassingEntrance = false;

			// get ghost velocity
			switch (Ghosts[iGhost].State) {
			case 0:
				Vel = Ghosts[iGhost].Velocity0;
				break;
			case 1:
				if (Ghosts[iGhost].bPassingEntrance)
					Vel = (PacMan.Velocity * GhostVelCoeffs[3]) / 65535;
				else
					Vel = (PacMan.Velocity * GhostVelCoeffs[0]) / 65535;
				break;
			case 2:
				Vel = (PacMan.Velocity * GhostVelCoeffs[1]) / 65535;
				break;
			case 3:
				Vel = (PacMan.Velocity * GhostVelCoeffs[2]) / 65535;
				break;
			}
			if (Vel > dwMaxMonsterVel)
				dwMaxMonsterVel = Vel;

			// centre of the current square on the axis across the movement
			int X1 = (Ghosts[iGhost].logX * CellSize) >> 1, Y1 = (Ghosts[iGhost].logY * CellSize) >> 1;
			if (!((Ghosts[iGhost].Dir & 1) == 0))
				_X = X1;
			if (!((Ghosts[iGhost].Dir & 1) == 1))
				_Y = Y1;
			boolean bScroll = false;
			int delta1, prevDelta = Ghosts[iGhost].delta1;
			// The position is rebuilt each frame from the anchor taken at the last turn
			// (prevTickX/Y, dwTicks) plus the distance covered since then. Vel is pixels per
			// second and the ticks are milliseconds, e.g. 50 px/s over 200 ms gives 10 px.
			delta1 = (int) ((Vel * (DrawParams.dwTicks - DrawGhostsParams[iGhost].dwTicks)) / 1000);
			Ghosts[iGhost].delta1 = delta1;
			// The growth since the previous frame is capped at MaxDelta, so one long frame moves
			// the ghost at most MaxDelta pixels.
			if (Ghosts[iGhost].delta1 - prevDelta > Ghosts[iGhost].MaxDelta) {
				Ghosts[iGhost].delta1 = prevDelta + Ghosts[iGhost].MaxDelta;
				delta1 = prevDelta + Ghosts[iGhost].MaxDelta;
			}

			switch (Ghosts[iGhost].Dir) {
			case 0:
				_X = DrawGhostsParams[iGhost].prevTickX - delta1;
				boolean FlagHC = false;
				for (int i = 0; i < nHorzCorridors; i++) {
					if (HorzCorridorY[i] == Ghosts[iGhost].logY) {
						FlagHC = true;
						break;
					}
				}
				// Tunnel wrap, only in rows listed in HorzCorridorY. When the whole width is
				// shown, the ghost jumps 28 cells, e.g. 0 becomes 224 with CellSize 8, which is
				// the column-56 centre. Resetting the anchors makes the next delta1 start from the
				// new side.
				if (Ghosts[iGhost].logX == 0 && FlagHC && _X <= 0) {
					if (DrawParams.nSquaresX == 29) {
						_X += CellSize * 28;
						DrawGhostsParams[iGhost].X = _X;
						DrawGhostsParams[iGhost].prevTickX = _X;
						DrawGhostsParams[iGhost].prevX = _X;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						DrawGhostsParams[iGhost].prevTickY = DrawGhostsParams[iGhost].Y;
						DrawGhostsParams[iGhost].prevY = DrawGhostsParams[iGhost].Y;
					}
					bScroll = true; // flag to re-calculate ghost logX and logY
				}
				break;
			case 1:
				_Y = DrawGhostsParams[iGhost].prevTickY + delta1;
				// Same wrap vertically, in columns H1/H2 only, across 14 cells.
				if (Ghosts[iGhost].logY == 28
						&& (Ghosts[iGhost].logX == H1 || Ghosts[iGhost].logX == H2)
						&& _Y >= CellSize * 14) {
					if (DrawParams.nSquaresY == 15) {
						_Y -= CellSize * 14;
						DrawGhostsParams[iGhost].Y = _Y;
						DrawGhostsParams[iGhost].prevTickY = _Y;
						DrawGhostsParams[iGhost].prevY = _Y;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						DrawGhostsParams[iGhost].prevTickX = DrawGhostsParams[iGhost].X;
						DrawGhostsParams[iGhost].prevX = DrawGhostsParams[iGhost].X;
					}
					bScroll = true;
				}
				break;
			case 2:
				_X = DrawGhostsParams[iGhost].prevTickX + delta1;
				FlagHC = false;
				for (int i = 0; i < nHorzCorridors; i++) {
					if (HorzCorridorY[i] == Ghosts[iGhost].logY) {
						FlagHC = true;
						break;
					}
				}
				if (Ghosts[iGhost].logX == 56 && FlagHC && _X >= CellSize * 28) {
					if (DrawParams.nSquaresX == 29) {
						_X -= CellSize * 28;
						DrawGhostsParams[iGhost].X = _X;
						DrawGhostsParams[iGhost].prevTickX = _X;
						DrawGhostsParams[iGhost].prevX = _X;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						DrawGhostsParams[iGhost].prevTickY = DrawGhostsParams[iGhost].Y;
						DrawGhostsParams[iGhost].prevY = DrawGhostsParams[iGhost].Y;
					}
					bScroll = true;
				}
				break;
			case 3:
				_Y = DrawGhostsParams[iGhost].prevTickY - delta1;
				if (Ghosts[iGhost].logY == 0
						&& (Ghosts[iGhost].logX == H1 || Ghosts[iGhost].logX == H2)
						&& _Y <= 0) {
					if (DrawParams.nSquaresY == 15) {
						_Y += CellSize * 14;
						DrawGhostsParams[iGhost].Y = _Y;
						DrawGhostsParams[iGhost].prevTickY = _Y;
						DrawGhostsParams[iGhost].prevY = _Y;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						DrawGhostsParams[iGhost].prevTickX = DrawGhostsParams[iGhost].X;
						DrawGhostsParams[iGhost].prevX = DrawGhostsParams[iGhost].X;
					}
					bScroll = true;
				}
				break;
			}

			// if map is scrolling then ghost logX and logY must also have been
			// changed
			if (bScroll) { // map scrolls

				// While the view scrolls, screen positions are kept within 0..CellSize * 29 (15
				// rows vertically), and the previous position is shifted with them.
				Ghosts[iGhost].Distance++;

				if (DrawParams.nSquaresX < 29) {
					DrawGhostsParams[iGhost].prevX = DrawGhostsParams[iGhost].X;
					DrawGhostsParams[iGhost].X = _X;
					while (DrawGhostsParams[iGhost].X < 0) {
						DrawGhostsParams[iGhost].X += CellSize * 29;
						DrawGhostsParams[iGhost].prevX += CellSize * 29;
					}
					while (DrawGhostsParams[iGhost].X > CellSize * 29) {
						DrawGhostsParams[iGhost].X -= CellSize * 29;
						DrawGhostsParams[iGhost].prevX -= CellSize * 29;
					}
				}
				if (DrawParams.nSquaresY < 15) {
					DrawGhostsParams[iGhost].prevY = DrawGhostsParams[iGhost].Y;
					DrawGhostsParams[iGhost].Y = _Y;
					while (DrawGhostsParams[iGhost].Y < 0) {
						DrawGhostsParams[iGhost].Y += CellSize * 15;
						DrawGhostsParams[iGhost].prevY += CellSize * 15;
					}
					while (DrawGhostsParams[iGhost].Y > CellSize * 15) {
						DrawGhostsParams[iGhost].Y -= CellSize * 15;
						DrawGhostsParams[iGhost].prevY -= CellSize * 15;
					}
				}

				// recalculate logical position from screen position
				Ghosts[iGhost].logX = ((DrawGhostsParams[iGhost].X + ((CellSize + 1) >> 1)) << 1)
						/ CellSize - 1;
				if (Ghosts[iGhost].logX > 56)
					Ghosts[iGhost].logX -= 58;
				if (Ghosts[iGhost].logX < 0)
					Ghosts[iGhost].logX = 0;
				Ghosts[iGhost].logY = ((DrawGhostsParams[iGhost].Y + ((CellSize + 1) >> 1)) << 1)
						/ CellSize - 1;
				if (Ghosts[iGhost].logY > 28)
					Ghosts[iGhost].logY -= 30;
				if (Ghosts[iGhost].logY < 0)
					Ghosts[iGhost].logY = 0;

			} else { // no scrolling

				// reset _X/_Y suitably if map scrolls
				if (DrawParams.nSquaresX < 29) {
					// The anchor, X and _X shift together, so anchor plus delta1 still gives _X
					// after the wrap.
					while (_X < 0) {
						DrawGhostsParams[iGhost].prevTickX += CellSize * 29;
						DrawGhostsParams[iGhost].X += CellSize * 29;
						_X += CellSize * 29;
					}
					while (_X > CellSize * 29) {
						DrawGhostsParams[iGhost].prevTickX -= CellSize * 29;
						DrawGhostsParams[iGhost].X -= CellSize * 29;
						_X -= CellSize * 29;
					}
				}
				if (DrawParams.nSquaresY < 15) {
					while (_Y < 0) {
						DrawGhostsParams[iGhost].prevTickY += CellSize * 15;
						DrawGhostsParams[iGhost].Y += CellSize * 15;
						_Y += CellSize * 15;
					}
					while (_Y > CellSize * 15) {
						DrawGhostsParams[iGhost].prevTickY -= CellSize * 15;
						DrawGhostsParams[iGhost].Y -= CellSize * 15;
						_Y -= CellSize * 15;
					}
				}

				// when ghost is leaving nest, center its _X with the entrance
				// column and turn it there
				if (Ghosts[iGhost].State != 0
						&& Ghosts[iGhost].State != 3
						&& DrawParams.dwTicks - Ghosts[iGhost].dwCreationTime < (Ghosts[iGhost].State == 2 ? 0
								: Ghosts[iGhost].dwStartTicks)
								+ Ghosts[iGhost].dwTimeToLeaveNest) {
					// calculate center of square (28, 12)
					X1 = (CellSize * 28) >> 1;
					Y1 = (CellSize * 12) >> 1;
					// While the leave-nest time runs, crossing the entrance column snaps the ghost
					// onto it and turns it up, restarting the anchors from there.
					if (Ghosts[iGhost].Dir == 2 && _X > X1
							|| Ghosts[iGhost].Dir == 0 && _X < X1) {
						_X = X1;
						Ghosts[iGhost].Dir = 3;
						DrawGhostsParams[iGhost].prevTickX = _X;
						DrawGhostsParams[iGhost].prevX = _X;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						DrawGhostsParams[iGhost].prevTickY = DrawGhostsParams[iGhost].Y;
						DrawGhostsParams[iGhost].prevLogX = Ghosts[iGhost].logX;
						DrawGhostsParams[iGhost].prevLogY = Ghosts[iGhost].logY;
					}
					DrawGhostsParams[iGhost].X = _X;
					DrawGhostsParams[iGhost].Y = _Y;
				}

				// when the time to leave the nest has just passed, start passing
				// the entrance
				if (Ghosts[iGhost].State == 1
						&& DrawParams.dwTicks - Ghosts[iGhost].dwCreationTime >= Ghosts[iGhost].dwStartTicks
								+ Ghosts[iGhost].dwTimeToLeaveNest
						&& DrawParams.dwPrevTicks - Ghosts[iGhost].dwCreationTime < Ghosts[iGhost].dwStartTicks
								+ Ghosts[iGhost].dwTimeToLeaveNest) {
					// Checks dwTicks against dwPrevTicks, so this fires only in the one frame
					// where the leave-nest time is crossed. The entrance time is then redone from
					// the current height above the row-10 centre, e.g. Y 52 with CellSize 8 gives
					// 12 px.
					if (bGhostInNest)
						Ghosts[iGhost].bPassingEntrance = true;
					Ghosts[iGhost].dwTimeToPassEntrance = ((DrawGhostsParams[iGhost].Y - ((CellSize * 10) >> 1)) * 1000)
							/ ((PacMan.Velocity * GhostVelCoeffs[3]) / 65535);
					ResetGhost(iGhost, false);
					DrawGhostsParams[iGhost].Y = _Y;
				}

				// when the time to pass the entrance has just passed, the ghost is
				// out of the entrance
				if (Ghosts[iGhost].State == 1
						&& DrawParams.dwTicks - Ghosts[iGhost].dwCreationTime >= Ghosts[iGhost].dwStartTicks
								+ Ghosts[iGhost].dwTimeToLeaveNest
								+ Ghosts[iGhost].dwTimeToPassEntrance
						&& DrawParams.dwPrevTicks - Ghosts[iGhost].dwCreationTime < Ghosts[iGhost].dwStartTicks
								+ Ghosts[iGhost].dwTimeToLeaveNest
								+ Ghosts[iGhost].dwTimeToPassEntrance) {
					// Fires once, in the frame where the passing time runs out.
					Ghosts[iGhost].bPassingEntrance = false;
					ResetGhost(iGhost, false);
				}

				// ghost going home targets the square above the nest entrance
				if (Ghosts[iGhost].State == 3) {
					Ghosts[iGhost].targetX = 28;
					Ghosts[iGhost].targetY = 10;
					if (Ghosts[iGhost].MoveToNest) {
						if (Ghosts[iGhost].logY == 18
								&& ((DrawGhostsParams[iGhost].X <= ((CellSize * 28) >> 1) && _X >= ((CellSize * 28) >> 1)) || (DrawGhostsParams[iGhost].X >= ((CellSize * 28) >> 1) && _X <= ((CellSize * 28) >> 1)))) {
							Ghosts[iGhost].targetX = 28;
							Ghosts[iGhost].targetY = 10;
							Ghosts[iGhost].MoveToNest = false;
						} else {
							Ghosts[iGhost].targetX = 28;
							Ghosts[iGhost].targetY = 10;
						}
					}
				}

				int prevDir = Ghosts[iGhost].Dir;

				// if ghost is not in its initial state
				if (Ghosts[iGhost].State != 0) {

					boolean bPacmanInNest;
					int _logX, _logY;
					byte tmp2;

					bPacmanInNest = (PacMan.logX >= 24 && PacMan.logX <= 32
							&& PacMan.logY >= 13 && PacMan.logY <= 15) ? true : false;
					bPacmanInNest = (bPacmanInNest
							|| (PacMan.logX == 28 && PacMan.logY >= 11 && PacMan.logY <= 13)) ? true
							: false;

					// when ghost is in nest area, nPrevPos must be reset
					if (bGhostInNest)
						Ghosts[iGhost].nPrevPos = Ghosts[iGhost].iPrevPos = 0;

					// calculate next _logX and _logY according to current direction and
					// current entry in map2
					_logX = Ghosts[iGhost].logX;
					_logY = Ghosts[iGhost].logY;

					// logX/logY round down, so when moving left or up the next centre ahead
					// belongs to the current square; only down and right step one further.
					if (!bGhostInNest) {
						switch (Ghosts[iGhost].Dir) {
						case 1:
							_logY++;
							break;
						case 2:
							_logX++;
							break;
						}
						if (_logX > 56)
							_logX -= 58;
						if (_logX < 0)
							_logX = 0;
						if (_logY > 28)
							_logY -= 30;
						if (_logY < 0)
							_logY = 0;

						X1 = (CellSize * _logX) >> 1;
						Y1 = (CellSize * _logY) >> 1;
						tmp2 = map2[_logY * 57 + _logX];

						// count reaching the centre of the next square
						switch (Ghosts[iGhost].Dir) {
						// ChangingDir counts the frames in which the ghost is at or past the
						// centre of the next square. The turn below runs only when it is exactly
						// 1, so it runs once per intersection; it returns to 0 once the ghost
						// stands on a non-intersection square.
						case 0:
							Ghosts[iGhost].ChangingDir += (_X < X1) ? 1 : 0;
							break;
						case 1:
							Ghosts[iGhost].ChangingDir += (_Y >= Y1) ? 1 : 0;
							break;
						case 2:
							Ghosts[iGhost].ChangingDir += (_X >= X1) ? 1 : 0;
							break;
						case 3:
							Ghosts[iGhost].ChangingDir += (_Y < Y1) ? 1 : 0;
							break;
						}
					} else {
						tmp2 = tmp;
						Ghosts[iGhost].ChangingDir = 0;
					}
					chooseDir: {
						if ((tmp2 & 0x40) != 0 && Ghosts[iGhost].ChangingDir == 1) {
							// ghost is at an intersection and chooses its new direction
							boolean bUseInitDir = false;

							if (Ghosts[iGhost].bAddTurn) {
								Ghosts[iGhost].dwPoints++;
							}

							// while leaving the nest, the ghost turns according to its
							// initial directions
							if (Ghosts[iGhost].dwPoints <= Ghosts[iGhost].nInitialDirs
									&& Ghosts[iGhost].bAddTurn
									&& Ghosts[iGhost].State == 1) {
								// dwPoints is 1-based here, so the first scripted turn is
								// pInitialDir[0].
								Ghosts[iGhost].Dir = Ghosts[iGhost].pInitialDir[Ghosts[iGhost].dwPoints - 1];
								bUseInitDir = true;
								if (Ghosts[iGhost].dwPoints < Ghosts[iGhost].nInitialDirs)
									Ghosts[iGhost].bAddTurn = false;
								Ghosts[iGhost].bBeforeLeavingNest = false;
							}
							// select new direction
							if (!bUseInitDir || Ghosts[iGhost].State != 1) {
								MinPathLen = 57;
								// Default turn is Dir + 1, or its opposite if the current square
								// has it closed.
								int iMin = (Ghosts[iGhost].Dir + 1), i;

								if (iMin == 4)
									iMin = 0;
								if ((1 << iMin & tmp) == 0)
									iMin ^= 2;

								boolean bMoveToTarget = true;

								// in state 2 the ghost moves randomly
								if (Ghosts[iGhost].State == 2)
									bMoveToTarget = false;

								// if last point is a random point, move randomly near Pac-Man
								if (Ghosts[iGhost].State == 1
										&& Ghosts[iGhost].nTargetPoints >= Ghosts[iGhost].nInitialDirs
										&& Ghosts[iGhost].Random) {
									int dist = (DrawPacManParams.X - DrawGhostsParams[iGhost].X)
											* (DrawPacManParams.X - DrawGhostsParams[iGhost].X)
											+ (DrawPacManParams.Y - DrawGhostsParams[iGhost].Y)
											* (DrawPacManParams.Y - DrawGhostsParams[iGhost].Y);
									// Squared pixel distance; 16900 is 130 * 130, so within 130 px
									// of Pac-Man the ghost wanders.
									if (dist < 16900)
										bMoveToTarget = false;
								}

								// if ghost is moving to its nest, and got to logX=28 and
								// logY=10, then allow it to pass nest
								if (Ghosts[iGhost].State == 3
										&& _logX == 28 && _logY == 10) {
									// Sends the homing ghost down into the entrance. prevDir -1
									// forces the new-direction handling below.
									Ghosts[iGhost].Dir = 1;
									iMin = 1;
									prevDir = -1;
									Ghosts[iGhost].Velocity3 = Ghosts[iGhost].Velocity1;
									bMoveToTarget = false;
								}

								if (bMoveToTarget) {
									// if ghost has gone a very long way then must change its
									// direction
									if (Ghosts[iGhost].Distance > MaxGhostDistance) {
										// After MaxGhostDistance squares without a turn, the
										// target search below is skipped and the default turn is
										// used.
										iMin = (Ghosts[iGhost].Dir + 1);
										if ((1 << iMin & tmp) == 0)
											iMin ^= 2;
									}

									// outside the nest, and unless Pac-Man is in the nest
									// (state 2 excepted), follow the shortest way to the target
									if (!bGhostInNest
											&& (!bPacmanInNest || Ghosts[iGhost].State == 2)
											&& Ghosts[iGhost].Distance <= MaxGhostDistance) {
										// if the target is within ghost nest area
										if (Ghosts[iGhost].targetX >= 24
												&& Ghosts[iGhost].targetX <= 32
												&& Ghosts[iGhost].targetY >= 11
												&& Ghosts[iGhost].targetY <= 15) {
											Ghosts[iGhost].targetX = 28;
											Ghosts[iGhost].targetY = 10;
										}

										// fill dist_to_target array
										if (_logX != Ghosts[iGhost].targetX
												|| _logY != Ghosts[iGhost].targetY)
											FillDist(Ghosts[iGhost].targetX, Ghosts[iGhost].targetY,
													Ghosts[iGhost].logX, Ghosts[iGhost].logY);

										// Candidates are tried from the current direction onward.
										// Closed ways are skipped, and so is the reverse of
										// prevDir and going down at (28,10), so a ghost does not
										// re-enter the nest. The last candidate whose neighbour
										// has a smaller dist_to_target than the next square wins.
										for (int i1 = 0; i1 <= 3; i1++) {
											int Dir1 = Ghosts[iGhost].Dir + i1;
											if (Dir1 >= 4)
												Dir1 -= 4;
											if ((1 << Dir1 & tmp2) == 0)
												continue;
											if (prevDir == (Dir1 ^ 2))
												continue;
											if (_logX == 28 && _logY == 10 && Dir1 == 1)
												continue;
											if (_logX == Ghosts[iGhost].targetX
													&& _logY == Ghosts[iGhost].targetY)
												break;

											// 1653 is 29 rows × 57, used to wrap the index
											// vertically; going left from column 0 lands on column
											// 56 of the same row.
											int nIndex = _logY * 57 + _logX;
											int nIndex2 = nIndex;

											// calculate next index
											switch (Dir1) {
											case 0:
												nIndex2 -= 1;
												if (_logX == 0)
													nIndex2 += 57;
												break;
											case 1:
												nIndex2 += 57;
												if (_logY == 29)
													nIndex2 -= 1653;
												break;
											case 2:
												nIndex2 += 1;
												if (_logX == 57)
													nIndex2 -= 57;
												break;
											case 3:
												nIndex2 -= 57;
												if (_logY == 0)
													nIndex2 += 1653;
												break;
											}
											if (dist_to_target[nIndex2] < dist_to_target[nIndex])
												iMin = Dir1;
										}
									}
								} else if (Ghosts[iGhost].State != 3) {
									// ghost must move randomly
									// 0->left , 1->down , 2->right , 3->up
									int logX = Ghosts[iGhost].logX;
									int logY = Ghosts[iGhost].logY;

									// Counts the open ways at the next square, minus the forbidden
									// way down at (28,10). i picks which open non-reverse way to
									// take. If none matches, k ends at 4 and the check below
									// replaces it.
									int nDirs = ((tmp2 & 4) == 0) ? 0 : 1;
									nDirs += ((tmp2 & 8) == 0) ? 0 : 1;
									nDirs += ((tmp2 & 1) == 0) ? 0 : 1;
									nDirs += ((tmp2 & 2) == 0) ? 0 : 1;

									if (_logX == 28 && _logY == 10)
										nDirs--;
									i = (nDirs > 2) ? (Shared.rnd(nDirs - 1) + 1) : 1;
									int j = 0, k;
									for (k = 0; k <= 3; k++) {
										if (k == (Ghosts[iGhost].Dir ^ 2)) {
											continue;
										}
										if (_logX == 28 && _logY == 10 && k == 1)
											continue;
										if (((1 << k) & tmp2) != 0)
											j++;
										if (i == j)
											break;
									}
									iMin = k;
								}

								if (Ghosts[iGhost].State != 3) {
									// if an invalid direction has been selected, take the
									// first open direction starting from prevDir
									if (iMin < 0 || iMin > 3) {
										iMin = prevDir;
										for (i = 0; i < 4; i++) {
											if (0 != (tmp & (1 << iMin)))
												break;
											iMin++;
											if (iMin > 3)
												iMin = 0;
										}
									}
								}

								// set new direction
								Ghosts[iGhost].Dir = iMin;
							}
						} else if (bGhostInNest && Ghosts[iGhost].State == 3) {
							// ghost going home inside the nest area moves to its birthplace

							// ghost at row 14 away from its own column and the entrance
							// column stays where it is
							boolean _Flag = false;
							if (bGhostInNest
									&& Ghosts[iGhost].logY == 14
									&& !(Ghosts[iGhost].logX == 28 || (Ghosts[iGhost].logX == Ghosts[iGhost].initLogX))) {
								_Flag = true;
							}
							// Reaching its birthplace height in its own column, or standing on row
							// 14 off both columns, resets the ghost to state 0 with a new creation
							// time.
							if ((Ghosts[iGhost].logX == Ghosts[iGhost].initLogX
									&& DrawGhostsParams[iGhost].prevY <= ((Ghosts[iGhost].initLogY * CellSize) >> 1)
									&& _Y >= ((Ghosts[iGhost].initLogY * CellSize) >> 1)) || _Flag) {
								Ghosts[iGhost].dwStartTicks = Ghosts[iGhost].dwInitStartTicks;
								Ghosts[iGhost].logY = Ghosts[iGhost].initLogY;
								Ghosts[iGhost].State = 0;
								Ghosts[iGhost].dwCreationTime = DrawParams.dwTicks;
								Ghosts[iGhost].Velocity3 = Ghosts[iGhost].Velocity1 * 2;
								Ghosts[iGhost].nPrevPos = Ghosts[iGhost].iPrevPos = 0;
								Ghosts[iGhost].dwCurAttackTicks = Ghosts[iGhost].dwCurRestTicks = 0;
								ResetGhost(iGhost, true);
								_X = (Ghosts[iGhost].initLogX * CellSize) >> 1;
								_Y = (Ghosts[iGhost].initLogY * CellSize) >> 1;
								DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
								DrawGhostsParams[iGhost].dwPrevTicks = DrawParams.dwTicks;
							} else {
								if (Ghosts[iGhost].logX == 28
										&& Ghosts[iGhost].State == 3
										&& Ghosts[iGhost].Dir == 1
										&& _Y >= ((CellSize * 13) >> 1)) {
									// Stops at row 13 and then turns sideways toward its own
									// column.
									if (Ghosts[iGhost].initLogX != 28) // if ghost birthplace is
																											// not in the entrance
																											// column
									{
										Ghosts[iGhost].logY = 13;
										ResetGhost(iGhost, true);
										_X = DrawGhostsParams[iGhost].X;
										_Y = (CellSize * 13) >> 1;
									} else if (Ghosts[iGhost].initLogY < 14) {
										Ghosts[iGhost].dwStartTicks = Ghosts[iGhost].dwInitStartTicks;
										Ghosts[iGhost].logY = Ghosts[iGhost].initLogY;
										Ghosts[iGhost].State = 0;
										Ghosts[iGhost].Dir = 1;
										// Start delay equals the time to drop to the nest floor.
										// initLogY 12 and CellSize 8 give (4 >> 1) * 8 = 16 px,
										// which is 400 ms at Velocity0 40.
										int dist_to_bottom = ((16 - Ghosts[iGhost].initLogY) >> 1)
												* CellSize;
										Ghosts[iGhost].dwStartTicks = (dist_to_bottom * 1000)
												/ Ghosts[iGhost].Velocity0;
										Ghosts[iGhost].dwCreationTime = DrawParams.dwTicks;
										Ghosts[iGhost].Velocity3 = Ghosts[iGhost].Velocity1 * 2;
										Ghosts[iGhost].nPrevPos = Ghosts[iGhost].iPrevPos = 0;
										Ghosts[iGhost].dwCurAttackTicks = Ghosts[iGhost].dwCurRestTicks = 0;
										ResetGhost(iGhost, true);
										_X = (Ghosts[iGhost].initLogX * CellSize) >> 1;
										_Y = (Ghosts[iGhost].initLogY * CellSize) >> 1;
										DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
										DrawGhostsParams[iGhost].dwPrevTicks = DrawParams.dwTicks;
										break chooseDir;
									}
									if (Ghosts[iGhost].initLogX < 28)
										Ghosts[iGhost].Dir = 0;
									if (Ghosts[iGhost].initLogX > 28)
										Ghosts[iGhost].Dir = 2;
									if (Ghosts[iGhost].initLogX == 28)
										Ghosts[iGhost].Dir = 1;
								} // end of vertical entering of nest

								// A birthplace in column 28 below row 13 keeps the ghost going
								// down.
								if (Ghosts[iGhost].logX == 28
										&& Ghosts[iGhost].State == 3
										&& Ghosts[iGhost].initLogX == 28
										&& Ghosts[iGhost].initLogY > 13) {
									Ghosts[iGhost].Dir = 1;
								}

								// if ghost reached its own column, turn toward its birthplace
								if ((DrawGhostsParams[iGhost].prevX < ((Ghosts[iGhost].initLogX * CellSize) >> 1)
										&& _X >= ((Ghosts[iGhost].initLogX * CellSize) >> 1) && Ghosts[iGhost].Dir == 2)
										|| (DrawGhostsParams[iGhost].prevX > ((Ghosts[iGhost].initLogX * CellSize) >> 1)
												&& _X <= ((Ghosts[iGhost].initLogX * CellSize) >> 1) && Ghosts[iGhost].Dir == 0)) {
									// Crossing the centre of its own column on row 13 snaps the
									// ghost there and turns it down.
									if (Ghosts[iGhost].logY == 13) {
										Ghosts[iGhost].logX = Ghosts[iGhost].initLogX;
										ResetGhost(iGhost, true);
										_X = (Ghosts[iGhost].initLogX * CellSize) >> 1;
										_Y = DrawGhostsParams[iGhost].Y;
										Ghosts[iGhost].Dir = 1;
									}
								}
							}
						} else if (bGhostInNest && Ghosts[iGhost].State != 3
								&& (!bPacmanInNest || Ghosts[iGhost].State == 2)) {
							// not going home: move toward the nest entrance
							if (Ghosts[iGhost].logX == 28)
								Ghosts[iGhost].Dir = 3;
							else if (Ghosts[iGhost].logX < 28)
								Ghosts[iGhost].Dir = 2;
							else
								Ghosts[iGhost].Dir = 0;
						}
						// ghost and Pac-Man are both in the nest: move toward Pac-Man
						else if ((bGhostInNest && bPacmanInNest)
								&& Ghosts[iGhost].State == 1) {
							if (Ghosts[iGhost].logX == PacMan.logX) {
								if (Ghosts[iGhost].logY < PacMan.logY)
									Ghosts[iGhost].Dir = 1;
								else
									Ghosts[iGhost].Dir = 3;
							} else {
								if (Ghosts[iGhost].logY < 13)
									Ghosts[iGhost].Dir = 1;
								else if (Ghosts[iGhost].logX < PacMan.logX)
									Ghosts[iGhost].Dir = 2;
								else
									Ghosts[iGhost].Dir = 0;
							}
						} else if (!bGhostInNest) {
							Ghosts[iGhost].Dir = prevDir; // ghost direction is its previous direction
							if ((tmp & 0x40) == 0 && !bGhostInNest)
								Ghosts[iGhost].ChangingDir = 0;
						}
					}

					// if ghost has a new direction
					if (Ghosts[iGhost].Dir != prevDir
							&& (!bGhostInNest || Ghosts[iGhost].State != 3)) {
						// outside the nest, carry the way past the square centre into
						// the new direction
						if (!bGhostInNest) {
							// The way already run past the centre of the next square (X1/Y1 from
							// above) is carried into the new leg. Moving right with X1 112 and _X
							// 115, then turning up, gives d = 3, _X = 112 and _Y = Y1 - 3. The
							// anchors then restart here so delta1 counts from this point.
							int d = (X1 > _X) ? (X1 - _X) : (_X - X1);
							d += (Y1 > _Y) ? (Y1 - _Y) : (_Y - Y1);
							Ghosts[iGhost].delta = d;
							if (((Ghosts[iGhost].Dir & 1) == 1)) {
								if (Ghosts[iGhost].Dir == 1)
									_Y += d;
								else
									_Y -= d;
								_X = X1;
							}
							if (((Ghosts[iGhost].Dir & 1) == 0)) {
								if (Ghosts[iGhost].Dir == 2)
									_X += d;
								else
									_X -= d;
								_Y = Y1;
							}
						}

						Ghosts[iGhost].Distance = 0;

						DrawGhostsParams[iGhost].prevX = _X;
						DrawGhostsParams[iGhost].prevY = _Y;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						DrawGhostsParams[iGhost].prevTickX = _X;
						DrawGhostsParams[iGhost].prevTickY = _Y;
						DrawGhostsParams[iGhost].prevLogX = Ghosts[iGhost].logX;
						DrawGhostsParams[iGhost].prevLogY = Ghosts[iGhost].logY;
					} else {
						// count squares travelled in the same direction
						if (Ghosts[iGhost].State == 1)
							switch (Ghosts[iGhost].Dir) {
							// Only in state 1. Moves across the wrap add the modulus, 57 columns
							// or 29 rows.
							case 0:
								if (DrawGhostsParams[iGhost].prevLogX < Ghosts[iGhost].logX)
									Ghosts[iGhost].Distance += (DrawGhostsParams[iGhost].prevLogX
											+ 57 - Ghosts[iGhost].logX);
								else
									Ghosts[iGhost].Distance += (DrawGhostsParams[iGhost].prevLogX - Ghosts[iGhost].logX);
								break;
							case 1:
								if (DrawGhostsParams[iGhost].prevLogY > Ghosts[iGhost].logY)
									Ghosts[iGhost].Distance += (Ghosts[iGhost].logY + 29
											- DrawGhostsParams[iGhost].prevLogY);
								else
									Ghosts[iGhost].Distance += (Ghosts[iGhost].logY - DrawGhostsParams[iGhost].prevLogY);
								break;
							case 2:
								if (DrawGhostsParams[iGhost].prevLogX > Ghosts[iGhost].logX)
									Ghosts[iGhost].Distance += (Ghosts[iGhost].logX + 57
											- DrawGhostsParams[iGhost].prevLogX);
								else
									Ghosts[iGhost].Distance += (Ghosts[iGhost].logX - DrawGhostsParams[iGhost].prevLogX);
								break;
							case 3:
								if (DrawGhostsParams[iGhost].prevLogY < Ghosts[iGhost].logY)
									Ghosts[iGhost].Distance += (DrawGhostsParams[iGhost].prevLogY + 29
											- Ghosts[iGhost].logY);
								else
									Ghosts[iGhost].Distance += (DrawGhostsParams[iGhost].prevLogY - Ghosts[iGhost].logY);
								break;
							}
					}
					// end Ghost->Distance calculation

				} // end of ghost not in initial state

				DrawGhostsParams[iGhost].prevX = DrawGhostsParams[iGhost].X;
				DrawGhostsParams[iGhost].prevY = DrawGhostsParams[iGhost].Y;
				DrawGhostsParams[iGhost].X = _X;
				DrawGhostsParams[iGhost].Y = _Y;
				// Wraps the committed position and both anchors by the same amount so later deltas
				// stay consistent.
				if (DrawParams.nSquaresX < 29) {
					while (DrawGhostsParams[iGhost].X < 0) {
						DrawGhostsParams[iGhost].X += CellSize * 29;
						DrawGhostsParams[iGhost].prevX += CellSize * 29;
						DrawGhostsParams[iGhost].prevTickX += CellSize * 29;
					}
					while (DrawGhostsParams[iGhost].X > CellSize * 29) {
						DrawGhostsParams[iGhost].X -= CellSize * 29;
						DrawGhostsParams[iGhost].prevX -= CellSize * 29;
						DrawGhostsParams[iGhost].prevTickX -= CellSize * 29;
					}
				}

				if (DrawParams.nSquaresY < 15) {
					while (DrawGhostsParams[iGhost].Y < 0) {
						DrawGhostsParams[iGhost].Y += CellSize * 15;
						DrawGhostsParams[iGhost].prevY += CellSize * 15;
						DrawGhostsParams[iGhost].prevTickY += CellSize * 15;
					}
					while (DrawGhostsParams[iGhost].Y > CellSize * 15) {
						DrawGhostsParams[iGhost].Y -= CellSize * 15;
						DrawGhostsParams[iGhost].prevY -= CellSize * 15;
						DrawGhostsParams[iGhost].prevTickY -= CellSize * 15;
					}
				}

				DrawGhostsParams[iGhost].prevLogX = Ghosts[iGhost].logX;
				DrawGhostsParams[iGhost].prevLogY = Ghosts[iGhost].logY;

				// recalculate logical position from screen position
				Ghosts[iGhost].logX = (((CellSize + 1) >> 1) + _X) * 2 / CellSize - 1;
				if (Ghosts[iGhost].logX > 56)
					Ghosts[iGhost].logX -= 58;
				if (Ghosts[iGhost].logX < 0)
					Ghosts[iGhost].logX = 0;
				Ghosts[iGhost].logY = (((CellSize + 1) >> 1) + _Y) * 2 / CellSize - 1;
				if (Ghosts[iGhost].logY > 28)
					Ghosts[iGhost].logY -= 30;
				if (Ghosts[iGhost].logY < 0)
					Ghosts[iGhost].logY = 0;

				// if ghost is not in initial state, reset its ChangingDir
				// status when it moves out of the intersection
				if (Ghosts[iGhost].State != 0) {
					tmp = map2[57 * Ghosts[iGhost].logY + Ghosts[iGhost].logX];
					if ((tmp & 0x40) == 0 && !bGhostInNest) {
						Ghosts[iGhost].ChangingDir = 0;
					}
				}

				// a ghost in initial state bounces inside the nest: at a wall, or on
				// entering a row up to 12, it snaps to the square and reverses
				if (Ghosts[iGhost].State == 0) {
					// X1/Y1 still hold the centre of the square the ghost stood on at the start of
					// this call. A blocked way, or entering a row up to 12, snaps the ghost there
					// and reverses it, with logY kept at least 13.
					bGhostInNest = true;
					if ((tmp & (1 << Ghosts[iGhost].Dir)) == 0
							|| (Ghosts[iGhost].logY <= 12 && Ghosts[iGhost].logY != DrawGhostsParams[iGhost].prevLogY)) {
						switch (Ghosts[iGhost].Dir) {
						case 0:
							_X = X1;
							break;
						case 1:
							_Y = Y1;
							break;
						case 2:
							_X = X1;
							break;
						case 3:
							_Y = Y1;
							break;
						}
						DrawGhostsParams[iGhost].prevTickX = _X;
						DrawGhostsParams[iGhost].prevTickY = _Y;
						DrawGhostsParams[iGhost].dwTicks = DrawParams.dwTicks;
						if (Ghosts[iGhost].logY <= 12)
							Ghosts[iGhost].logY = 13;
						Ghosts[iGhost].Dir ^= 2;
					}
				}

				boolean Flag;
				int Dir1, i;
				// try to move to an available square
				int[] MTASData = new int[] { Ghosts[iGhost].Dir, Ghosts[iGhost].logX,
						Ghosts[iGhost].logY };
				// Dir, logX and logY go in through MTASData and are read back from it; false means
				// no square was chosen.
				boolean moved = MoveToAvailableSquare(MTASData, (!bGhostInNest && Ghosts[iGhost].State != 3));
				Ghosts[iGhost].Dir = MTASData[0];
				Ghosts[iGhost].logX = MTASData[1];
				Ghosts[iGhost].logY = MTASData[2];

				// we have failed to choose a square; hence we must start in any
				// direction we can
				if (!moved) {
					ResetGhost(iGhost, true);
					Ghosts[iGhost].Distance = 0;
				}

				// get current map status
				tmp = map2[57 * Ghosts[iGhost].logY + Ghosts[iGhost].logX];

				// Flag: current direction is invalid or blocked
				if ((0 <= Ghosts[iGhost].Dir && Ghosts[iGhost].Dir <= 3) ? (1 << Ghosts[iGhost].Dir & tmp) == 0
						: true)
					Flag = true;
				else
					Flag = false;
				// Down at (28,10) counts as blocked except for a ghost going home.
				if (Ghosts[iGhost].logY == 10 && Ghosts[iGhost].logX == 28
						&& Ghosts[iGhost].State != 3
						&& Ghosts[iGhost].Dir == 1)
					Flag = true;

				if (Flag && (!moved || Ghosts[iGhost].ChangingDir != 0)
						&& !bGhostInNest) {
					// take the first open direction starting from the current one
					Dir1 = i = 0;
					// Takes the first open way from the current direction onward and ends the
					// frame.
					for (i = 0; i < 4; i++) {
						// get Dir1
						Dir1 = Ghosts[iGhost].Dir + i;
						if (Dir1 >= 4)
							Dir1 -= 4;

						if (Ghosts[iGhost].logY == 10 && Ghosts[iGhost].logX == 28
								&& Ghosts[iGhost].State != 3
								&& Dir1 == 1)
							continue;

						// get new valid direction
						if (0 != (1 << Dir1 & tmp))
							break;
					}

					// assign new direction to ghost
					Ghosts[iGhost].Dir = Dir1;
					ResetGhost(iGhost, true);
					{
						Ghosts[iGhost].Distance = 0;
					}
					return;
				} else // ghost blocked in the entrance column
				if (Flag && (!moved && Ghosts[iGhost].logX == 28)) {
					Ghosts[iGhost].Dir = 3;
					ResetGhost(iGhost, true);
					{
						Ghosts[iGhost].Distance = 0;
					}
				}

				// Any Dir outside 0..3 is replaced by the first open way counted from left.
				if ((Ghosts[iGhost].Dir < 0 || Ghosts[iGhost].Dir > 3)) // if ghost has
																																// an invalid
																																// direction
				{
					// take the first open direction
					Dir1 = i = 0;
					for (i = 0; i < 4; i++) {
						// get Dir1
						Dir1 = i;

						if (Ghosts[iGhost].logY == 10 && Ghosts[iGhost].logX == 28
								&& Ghosts[iGhost].State != 3
								&& Dir1 == 1)
							continue;

						// get new valid direction
						if (0 != (1 << Dir1 & tmp))
							break;
					}

					// assign new direction to ghost
					Ghosts[iGhost].Dir = Dir1;
					ResetGhost(iGhost, true);
					{
						Ghosts[iGhost].Distance = 0;
					}
					return;
				}
			}
		} // end of try
		catch (Exception e) {
			// Any exception stops this ghost's update partway through the frame, keeping whatever
			// fields were already written.
			e.printStackTrace();
		}
	}
}
