package namco.pacman.cedemo;

/**
 * Runs Pac-Man and ghost movement and collision frame by frame on a tile grid whose rows are 57
 * tiles wide.
 */
public class MapEngine {

    /**
     * One byte per tile at logY * 57 + logX; bit (1 << dir) is set when the tile is open toward
     * dir: 0 left, 1 down (Y+1), 2 right (X+1), 3 up (Y-1). The opposite of dir is dir ^ 2.
     */
    byte[] map2;

    // data required to reproduce movement progress (frame by frame)
    // ghosts
    int nGhosts;
    /**
     * Compared in squared form against the distance between draw positions, so no square root is
     * needed.
     */
    int CollisionRadius;
    SGhostState[] Ghosts;
    SDrawData[] DrawGhostsParams;
    boolean bGhostsLocked;
    // Pacman
    SPacManState PacMan;
    SDrawData DrawPacManParams;
    // map drawing
    SMapDrawData DrawParams;
    // eat pellets
    int nPellets;
    byte nEatenGhosts;
    long dwPointsForPellet;
    long dwPointsForGhost;
    long dwScore;
    long dwScoreFromDeath;
    long[] nEatenPellets;
    long dwPointsForLastEatenGhost;
    /**
     * Every slot is reset to 127 when Pac-Man dies.
     */
    byte[][] LastEatenPellets;
    int nScoreIndex;
    int nEffect;
    int nEffectFrames;
    int nCurFrames;
    int PrevNCycles;
    int nLostLives;
    // GhostAttack
    int AttackPhase;
    // reverse
    boolean bReverseMode;
    long dwCurReverseModeTicks;
    long dwTotalReverseModeTicks;
    long dwTotalPointsForGhosts;
    // time
    long dwGameTime;

    // internal statistics data
    long dwStatGranularity;
    /**
     * Three slots per time bucket of dwStatGranularity; slot 2 collects ghost points. A
     * granularity of zero makes the index division throw.
     */
    long[] Stat;



    /*
     * ********************************************************
     *  ghosts
     * ********************************************************
     */
    // move ghosts
    void MoveGhosts() {
        boolean bPacmanInNest;
        boolean bGhostInNest;
        byte TileMdirMap;
        int i, j, k;
        int ghost;
        // While locked, neither targets nor positions change.
        if (bGhostsLocked) {
            return;
        }

        // directions open at Pac-Man's current tile
        TileMdirMap = map2[PacMan.logY * 57 + PacMan.logX];

        // is Pacman in nest
        if ((PacMan.logX >= 24 && PacMan.logX <= 32
                && PacMan.logY >= 13 && PacMan.logY <= 15)
                || (PacMan.logX == 28 && PacMan.logY >= 11 && PacMan.logY <= 13)) {
            // The nest is X 24..32 with Y 13..15, plus the column X 28 with Y 11..13. Chase
            // targets are left unchanged while Pac-Man is in it.
            bPacmanInNest = true;
        } else {
            bPacmanInNest = false;
        }

        // calculate ghost targets
        // blinky
        if (Ghosts[0].State == 1 && !bPacmanInNest) {
            // Outside attack phase 1, ghosts head for their first target instead of Pac-Man.
            if (AttackPhase == 1) {
                Ghosts[0].targetX = PacMan.logX;
                Ghosts[0].targetY = PacMan.logY;
            } else {
                Ghosts[0].targetX = Ghosts[0].firstTargetX;
                Ghosts[0].targetY = Ghosts[0].firstTargetY;
            }
        }
        // pinky
        if (Ghosts[1].State == 1 && !bPacmanInNest) {
            if (AttackPhase == 1) {
                Ghosts[1].targetX = PacMan.logX;
                Ghosts[1].targetY = PacMan.logY;
                // Pinky's target starts on Pac-Man and walks 6 tiles ahead along his heading. If
                // that heading is closed at his tile, the next direction is tried, then the
                // opposite one.
                j = PacMan.Dir;
                if (((1 << j) & TileMdirMap) == 0) {
                    if (++j == 4) {
                        j = 0;
                    }
                    // From tile (28,10), down would lead into the nest column, so up is used
                    // instead.
                    if (j == 1 && Ghosts[1].targetX == 28 && Ghosts[1].targetY == 10) {
                        j = 3;
                    }
                    if (((1 << j) & TileMdirMap) == 0) {
                        j ^= 2;
                    }
                }
                // Each step keeps the direction if it is open. Otherwise it takes the lowest open
                // direction that is not a reversal and not down from (28,10).
                for (i = 0; i < 6; i++) {
                    k = 1 << j;
                    if ((map2[Ghosts[1].targetX + 57 * Ghosts[1].targetY] & k) == 0) {
                        for (k = 0; k <= 3; k++) {
                            if (k == 1 && Ghosts[1].targetX == 28 && Ghosts[1].targetY == 10) {
                                continue;
                            }
                            if ((map2[Ghosts[1].targetX + 57 * Ghosts[1].targetY] & (1 << k)) == 0) {
                                continue;
                            }
                            if (k == (j ^ 2)) {
                                continue;
                            }
                            break;
                        }
                        // If no direction qualifies, k ends at 4 and the switch's default leaves
                        // the target in place.
                        j = k;
                    }
                    // Moves off one edge wrap to the other: X below 0 becomes 56 and X 56 becomes
                    // 0; Y 28 becomes 0 and Y below 0 becomes 28.
                    switch (j) {
                        case 0:
                            Ghosts[1].targetX--;
                            if (Ghosts[1].targetX < 0) {
                                Ghosts[1].targetX = 56;
                            }
                            break;
                        case 1:
                            Ghosts[1].targetY++;
                            if (Ghosts[1].targetY >= 28) {
                                Ghosts[1].targetY = 0;
                            }
                            break;
                        case 2:
                            Ghosts[1].targetX++;
                            if (Ghosts[1].targetX >= 56) {
                                Ghosts[1].targetX = 0;
                            }
                            break;
                        case 3:
                            Ghosts[1].targetY--;
                            if (Ghosts[1].targetY < 0) {
                                Ghosts[1].targetY = 28;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                Ghosts[1].targetX = Ghosts[1].firstTargetX;
                Ghosts[1].targetY = Ghosts[1].firstTargetY;
            }
        }
        // inky
        if (Ghosts[2].State == 1 && !bPacmanInNest) {
            if (AttackPhase == 1) {
                Ghosts[2].targetX = PacMan.logX;
                Ghosts[2].targetY = PacMan.logY;
                // Inky does the same 6-tile walk, but starts opposite to Pac-Man's heading, so the
                // target ends up behind him.
                j = PacMan.Dir ^ 2;
                if (((1 << j) & TileMdirMap) == 0) {
                    if (++j == 4) {
                        j = 0;
                    }
                    if (j == 1 && Ghosts[2].targetX == 28 && Ghosts[2].targetY == 10) {
                        j = 3;
                    }
                    if (((1 << j) & TileMdirMap) == 0) {
                        j ^= 2;
                    }
                }
                for (i = 0; i < 6; i++) {
                    k = 1 << j;
                    if ((map2[Ghosts[2].targetX + 57 * Ghosts[2].targetY] & k) == 0) {
                        for (k = 0; k <= 3; k++) {
                            if (k == 1 && Ghosts[2].targetX == 28 && Ghosts[2].targetY == 10) {
                                continue;
                            }
                            if ((map2[Ghosts[2].targetX + 57 * Ghosts[2].targetY] & (1 << k)) == 0) {
                                continue;
                            }
                            if (k == (j ^ 2)) {
                                continue;
                            }
                            break;
                        }
                        j = k;
                    }
                    switch (j) {
                        case 0:
                            Ghosts[2].targetX--;
                            if (Ghosts[2].targetX < 0) {
                                Ghosts[2].targetX = 56;
                            }
                            break;
                        case 1:
                            Ghosts[2].targetY++;
                            if (Ghosts[2].targetY >= 28) {
                                Ghosts[2].targetY = 0;
                            }
                            break;
                        case 2:
                            Ghosts[2].targetX++;
                            if (Ghosts[2].targetX >= 56) {
                                Ghosts[2].targetX = 0;
                            }
                            break;
                        case 3:
                            Ghosts[2].targetY--;
                            if (Ghosts[2].targetY < 0) {
                                Ghosts[2].targetY = 28;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                Ghosts[2].targetX = Ghosts[2].firstTargetX;
                Ghosts[2].targetY = Ghosts[2].firstTargetY;
            }
        }
        // clyde
        if (Ghosts[3].State == 1 && !bPacmanInNest) {
            if (AttackPhase == 1) {
                Ghosts[3].targetX = PacMan.logX;
                Ghosts[3].targetY = PacMan.logY;
            } else {
                Ghosts[3].targetX = Ghosts[3].firstTargetX;
                Ghosts[3].targetY = Ghosts[3].firstTargetY;
            }
        }

        // move ghosts according to there targets
        for (ghost = 0; ghost < nGhosts; ghost++) {
            // check if firsttarget is reach, if it is than set real target
            if (!Ghosts[ghost].bFirstTargetIsReached
                    && (Ghosts[ghost].firstTargetX != 0 || Ghosts[ghost].firstTargetY != 0)) {
                // A first target of (0,0) means none. Until the ghost reaches it, it overrides the
                // chase target set above. On arrival the next pair is loaded from
                // pInitTargetPoints (x at 2n, y at 2n+1) until nInitialDirs points are used up.
                if (Ghosts[ghost].firstTargetX == Ghosts[ghost].logX
                        && Ghosts[ghost].firstTargetY == Ghosts[ghost].logY) {
                    Ghosts[ghost].nTargetPoints++;
                    if (Ghosts[ghost].nTargetPoints == Ghosts[ghost].nInitialDirs) {
                        Ghosts[ghost].bFirstTargetIsReached = true;
                    } else {
                        Ghosts[ghost].firstTargetX
                                = Ghosts[ghost].pInitTargetPoints[Ghosts[ghost].nTargetPoints * 2];
                        Ghosts[ghost].firstTargetY
                                = Ghosts[ghost].pInitTargetPoints[Ghosts[ghost].nTargetPoints * 2 + 1];
                        Ghosts[ghost].bAddTurn = true;
                    }
                } else {
                    Ghosts[ghost].targetX = Ghosts[ghost].firstTargetX;
                    Ghosts[ghost].targetY = Ghosts[ghost].firstTargetY;
                }
            }
            // An eaten ghost always heads for (28,10). This comes after the first-target override
            // so it takes priority.
            if (Ghosts[ghost].State == 3) {
                Ghosts[ghost].targetX = 28;
                Ghosts[ghost].targetY = 10;
            }

            MoveOneGhost(ghost);

            // decide to animate or not
            // check if current position is in nest zone
            if ((Ghosts[ghost].logX >= 24 && Ghosts[ghost].logX <= 32
                    && Ghosts[ghost].logY >= 13 && Ghosts[ghost].logY <= 15)
                    || (Ghosts[ghost].logX == 28 && Ghosts[ghost].logY >= 11 && Ghosts[ghost].logY <= 13)) {
                bGhostInNest = true;
            } else {
                bGhostInNest = false;
            }
            // if not in nest zone then animate
            if (!bGhostInNest) {
                // Ghosts inside the nest zone move without animating.
                Ghosts[ghost].AddPos(DrawGhostsParams[ghost]);
            }
        } // move ghosts according to there targets

    } // MoveGhosts



    // check did pacman eat a ghost
    void CheckEating() {
        int dx, dy, minR;
        int i, j, ghost;

        for (ghost = 0; ghost < nGhosts; ghost++) {
            // Eaten ghosts never collide.
            if (Ghosts[ghost].State == 3) {
                continue;
            }
            dx = DrawPacManParams.X - DrawGhostsParams[ghost].X;
            dy = DrawPacManParams.Y - DrawGhostsParams[ghost].Y;
            minR = dx * dx;
            minR += dy * dy;
            // Example: radius 8 and an offset of (5,6) give 61, which is not above 64, so they
            // touch.
            if (minR > CollisionRadius * CollisionRadius) {
                continue;
            }

            // A dangerous ghost kills only when both move on the same axis (the sum of directions
            // is even) or Pac-Man is stopped. Either way the method returns, so ghosts after this
            // one are not checked this frame.
            if (Ghosts[ghost].State == 1) {
                // Pac-Man dies
                if (((Ghosts[ghost].Dir + PacMan.Dir) & 1) == 0 || PacMan.Stopped) {
                    // kill Pac-Man
                    Lock(false);
                    PrevNCycles = 0;
                    nEffect = 1;
                    // Death effect runs for 95 frames.
                    nEffectFrames = 95;
                    nCurFrames = 0;
                    // Lives stop being decremented below -1, while nLostLives counts every death.
                    if (PacMan.nLives >= 0) {
                        PacMan.nLives--;
                    }
                    nLostLives++;
                    // reset pellet eating calculation
                    nEatenGhosts = 0;
                    nPellets = 0;
                    for (i = 0; i < 7; i++) {
                        for (j = 0; j < 3; j++) {
                            LastEatenPellets[i][j] = 127;
                        }
                    }
                    // Pellet value, pellet counters and reverse-mode timers all restart from their
                    // base values.
                    dwPointsForPellet = 10;
                    nEatenPellets[0] = 0;
                    nEatenPellets[1] = 0;
                    nEatenPellets[2] = 0;
                    nEatenPellets[3] = 0;
                    nEatenPellets[4] = 0;
                    nScoreIndex = 0;
                    // reset reverse mode
                    bReverseMode = false;
                    dwCurReverseModeTicks = 0;
                    dwTotalReverseModeTicks = 0;
                    // reset key
                    PacMan.nextDir = -1;
                    DrawParams.dwSparklesTicks = 0;
                    return;
                }
                return;
            }

            // eat ghost
            if (Ghosts[ghost].State == 2) {
                // Marked eaten before the path and reset are computed.
                Ghosts[ghost].State = 3;
                // calculate here move to nest direction
                if (Ghosts[ghost].logX > 28) {
                    // dx is reused as the Manhattan distance to (28,10). Example: a ghost at
                    // (31,12) gives 3 + 2 = 5, which is more than 2, so MoveToNest is set.
                    dx = Ghosts[ghost].logX - 29 + 1;
                } else {
                    dx = 28 - Ghosts[ghost].logX;
                }
                if (Ghosts[ghost].logY > 10) {
                    dx += Ghosts[ghost].logY - 15 + 5;
                } else {
                    dx += 10 - Ghosts[ghost].logY;
                }
                if (dx > 2) {
                    Ghosts[ghost].MoveToNest = true;
                } else {
                    Ghosts[ghost].MoveToNest = false;
                }
                ResetGhost(ghost, true);
                Ghosts[ghost].Distance = 0;
                DrawGhostsParams[ghost].phase = 0;
                DrawGhostsParams[ghost].phase2 = 0;
                // calculate amount of points
                nEatenGhosts += bReverseMode ? 1 : 0;
                // The count rises only in reverse mode; with a count of 0 the ghost is worth 0.
                // Values run 400, 800 and so on up to 3200 for the eighth ghost, and every later
                // one is capped at 3200.
                dwPointsForGhost = nEatenGhosts * 400;
                if (nEatenGhosts > 8) {
                    dwPointsForGhost = 3200;
                }
                dwPointsForLastEatenGhost = dwPointsForGhost;
                // add points

                dwScore += dwPointsForGhost;


                // The score is added to all running totals and to the statistics bucket for the
                // current game time.
                Statistic.getInstance().addGhostsScores((int) AppCanvas.ge.TimeSpend / 60000, (int) dwPointsForGhost);
                dwScoreFromDeath += dwPointsForGhost;
                dwTotalPointsForGhosts += dwPointsForGhost;
                // add stat
                Stat[((int) (dwGameTime / dwStatGranularity)) * 3 + 2] += dwPointsForGhost;
                // lock before show effect
                Lock(false);
                // show reward points
                nEffect = 2;
                // Reward-points effect runs for 20 frames.
                nEffectFrames = 20;
                nCurFrames = 0;
            }
        }
    }

} // class MapEngine
