package namco.pacman.cedemo;

/**
 * Holds both map layers, the pellet and fruit counters, scoring and the pac-man and ghost state.
 * The grid is 57 logical columns by 29 rows, indexed row * 57 + column. One logical step is half a
 * cell, so pixel = (log * CellSize) >> 1.
 */
public class MapEngine {
    /**
     * Per-cell exit bits: bit (1 << Dir) set means that direction is open. Dir 0 moves -X, 1 moves
     * +Y, 2 moves +X and 3 moves -Y.
     */
    byte[] map2;
    /**
     * Per-cell item code in the bits other than 0x40: 1 small pellet, 2 power pellet, 3 fruit.
     * Eating clears every bit except 0x40.
     */
    byte[] map3;
    byte CellSize;
    int nSmallPellets_Left;
    int nSmallPellets_Right;
    int nBigPellets_Left;
    int nBigPellets_Right;
    /**
     * 255 means this side's fruit was eaten and its map swap started; a new fruit for this side is
     * placed only while it holds 255.
     */
    int nFruits_Left;
    int nFruits_Right;
    int H1;
    int H2;
    int[] HorzCorridorLeft;
    int[] HorzCorridorRight;
    int[] HorzCorridorY;
    int nHorzCorridors;
    int WaveX;
    int prevWaveX;
    int WaveLogX;
    int prevWaveLogX;
    /**
     * Fixed-point factors with 65535 as 1.0: [0] for columns H1/H2 and corridor ends, [1] in
     * reverse mode, [2] near a turn point.
     */
    int[] PacmanVelCoeffs;
    int leftFruit;
    int rightFruit;
    long dwPowerPelletTicks;
    int[] ScoreForFruits;
    long dwMaxMonsterVel;
    long dwScore;
    long dwGameTime;
    int nScoreIndex;
    /**
     * Three slots per dwStatGranularity period of dwGameTime: +0 for pellet points, +1 for fruit
     * points.
     */
    long[] Stat;
    long dwStatGranularity;
    long dwPointsForPellet;

    long dwPointsForFruit;
    long dwPointsForPowerPellet;
    long dwTotalPointsForPellets;
    long dwTotalPointsForFruits;
    long dwTotalPointsForPowerPellets;

    int nGhosts;
    int nLeftMatrLine;
    int nRightMatrLine;
    int nLeftMapsChanged;
    int nRightMapsChanged;
    int nMap1;
    int nMap2;
    int nPattern1;
    int nPattern2;
    SPatternData Pattern1;
    SPatternData Pattern2;
    CScenario pScenario;
    byte[] pNewMap3;
    SMapDrawData DrawParams;
    SDrawData DrawPacManParams;
    long dwCurReverseModeTicks;
    long dwTotalReverseModeTicks;
    long dwReverseModeTicks;
    boolean bPacmanLocked;
    SPacManState PacMan;
    SDrawData[] DrawGhostsParams;
    SGhostState[] Ghosts;
    boolean bPacmanIsTurning;
    long[] nEatenPellets;
    long[] nEatenPelletsMax;
    int nPellets;
    /**
     * Eight rows of {logX, logY, points}; a row of 127s marks a step onto a cell where nothing was
     * eaten.
     */
    byte[][] LastEatenPellets;
    long dwScoreFromDeath;
    /**
     * 2 while the right half is swapped in after the left fruit, 1 for the left half after the
     * right fruit.
     */
    int WaveDir;
    byte[] ChangeMapsMatr;
    byte[] pOldMap3;
    boolean bReverseMode;

    /**
     * Advances pac-man by one frame. It derives the speed and extrapolates the pixel position from
     * the last anchor. At cell centres it eats items and may start a map swap. It then applies
     * queued turns, stops at walls and wraps at the field edges.
     */
    void MovePacMan() {
        // A locked pac-man is neither moved, turned nor checked for eating.
        if (!bPacmanLocked) {
            // Exits come from the cell at the start of the tick; turn and stop decisions later in
            // the tick use these bits.
            byte btOrigCell = map2[PacMan.logY * 57 + PacMan.logX];
            int nTurnLogX = PacMan.logX;
            int nTurnLogY = PacMan.logY;
            int nTurnX, nTurnY;
            // Only down and right advance, because the logical coordinate is floored and already
            // names the cell ahead when moving left or up.
            switch (PacMan.Dir) {
                case 1:
                    ++nTurnLogY;
                    break;

                case 2:
                    ++nTurnLogX;
                    break;
            }

            // 57 becomes -1 here and is then clamped to 0; rows treat 29 the same way.
            if (nTurnLogX > 56)
                nTurnLogX -= 58;
            if (nTurnLogX < 0)
                nTurnLogX = 0;
            if (nTurnLogY > 28)
                nTurnLogY -= 30;
            if (nTurnLogY < 0)
                nTurnLogY = 0;
            byte btCurCell1 = map2[nTurnLogY * 57 + nTurnLogX];

            int X, Y;
            X = DrawPacManParams.prevX;
            Y = DrawPacManParams.prevY;

            if (!PacMan.Stopped) {
                PacMan.Stopped = false;
                int X1, Y1;

                X1 = (PacMan.logX * CellSize) >> 1;
                Y1 = (PacMan.logY * CellSize) >> 1;

                int Vel = PacMan.Velocity;

                // Fixed point: a coefficient of 32767 turns a speed of 100 into 49, due to integer
                // division.
                if ((PacMan.logX == H1 || PacMan.logX == H2)
                        && (PacMan.Dir == 1 || PacMan.Dir == 3))
                    Vel = PacmanVelCoeffs[0] * Vel / 65535;

                // Only the first corridor listed for this row counts, and its bounds are
                // inclusive.
                boolean FlagHC = false;
                int nHC = 0;
                for (int k = 0; k < nHorzCorridors; k++)
                    if (HorzCorridorY[k] == PacMan.logY) {
                        FlagHC = true;
                        nHC = k;
                        break;
                    }
                if (FlagHC && (PacMan.logX <= HorzCorridorLeft[nHC]
                        || PacMan.logX >= HorzCorridorRight[nHC])
                        && (PacMan.Dir == 0 || PacMan.Dir == 2))
                    Vel = PacmanVelCoeffs[0] * Vel / 65535;

                if (bReverseMode)
                    Vel = PacmanVelCoeffs[1] * Vel / 65535;

                bPacmanIsTurning = false;

                // Zero in either coordinate means no turn point, so a point in row 0 or column 0
                // never slows pac-man. Distance is Manhattan, in pixels.
                if (PacMan.prevTurnLogX != 0 && PacMan.prevTurnLogY != 0) {
                    nTurnX = (PacMan.prevTurnLogX * CellSize) >> 1;
                    nTurnY = (PacMan.prevTurnLogY * CellSize) >> 1;

                    int Dist = 0;
                    Dist += (DrawPacManParams.X > nTurnX) ? DrawPacManParams.X
                            - nTurnX : nTurnX - DrawPacManParams.X;
                    Dist += (DrawPacManParams.Y > nTurnY) ? DrawPacManParams.Y
                            - nTurnY : nTurnY - DrawPacManParams.Y;
                    if (Dist <= CellSize) {
                        Vel = PacmanVelCoeffs[2] * Vel / 65535;
                        if (Dist <= (CellSize >> 1)) {
                            bPacmanIsTurning = true;
                        }
                    } else {
                        // Cleared once pac-man is more than a cell away, so this slowdown applies
                        // only just after a turn.
                        PacMan.prevTurnLogX = 0;
                        PacMan.prevTurnLogY = 0;
                    }
                }

                // Unlike the previous turn point, the queued one is kept while far away.
                if (PacMan.nextTurnLogX != 0 && PacMan.nextTurnLogY != 0) {
                    nTurnX = (PacMan.nextTurnLogX * CellSize) >> 1;
                    nTurnY = (PacMan.nextTurnLogY * CellSize) >> 1;

                    int Dist = 0;
                    Dist += (DrawPacManParams.X > nTurnX) ? DrawPacManParams.X
                            - nTurnX : nTurnX - DrawPacManParams.X;
                    Dist += (DrawPacManParams.Y > nTurnY) ? DrawPacManParams.Y
                            - nTurnY : nTurnY - DrawPacManParams.Y;
                    if (Dist <= CellSize) {
                        Vel = PacmanVelCoeffs[2] * Vel / 65535;
                        if (Dist <= (CellSize >> 1)) {
                            bPacmanIsTurning = true;
                        }
                    }
                }
                // Position is extrapolated from one anchor at one speed, so any change in
                // effective speed goes through ResetPacMan before it is stored.
                if (PacMan.CurrentVel != Vel)
                    ResetPacMan();

                PacMan.CurrentVel = Vel;
                if (Vel > dwMaxMonsterVel)
                    dwMaxMonsterVel = Vel;

                int MapStep, MapStep2;
                // Vel is pixels per 1000 ticks: Vel 80 over 250 ticks gives 20 pixels. The long
                // cast keeps Vel * ticks from overflowing int.
                MapStep = (int) ((long) Vel
                        * (DrawParams.dwTicks - DrawPacManParams.dwTicks) / 1000);
                MapStep2 = (int) ((long) Vel
                        * (DrawParams.dwTicks - DrawParams.dwPrevTicks) / 1000);

                // The new position is anchor plus travel since DrawPacManParams.dwTicks, not the
                // last frame plus one step.
                switch (PacMan.Dir) {
                    case 0:
                        X = DrawPacManParams.prevTickX - MapStep;
                        break;

                    case 1:
                        Y = DrawPacManParams.prevTickY + MapStep;
                        break;

                    case 2:
                        X = DrawPacManParams.prevTickX + MapStep;
                        break;

                    case 3:
                        Y = DrawPacManParams.prevTickY - MapStep;
                        break;
                }
                X1 = (PacMan.logX * CellSize) >> 1;
                Y1 = (PacMan.logY * CellSize) >> 1;

                // True once the current logical cell's centre is reached or passed in the
                // direction of travel. && binds tighter than ||, so each test pairs with its own
                // Dir. Left and up compare against the rounded-up centre.
                if (PacMan.Dir == 0
                        && X <= ((PacMan.logX * CellSize) + 1) >> 1
                        || PacMan.Dir == 1
                        && Y >= ((PacMan.logY * CellSize) >> 1)
                        || PacMan.Dir == 2
                        && X >= ((PacMan.logX * CellSize) >> 1)
                        || PacMan.Dir == 3
                        && Y <= ((PacMan.logY * CellSize) + 1) >> 1) {

                    byte btCurCell = (byte) (map3[PacMan.logY * 57
                            + PacMan.logX] & 0xBF);
                    int nCurLogX = 0;
                    byte btNextCell = 0;
                    int nNextLogY = 0;

                    // Cnt is the number of cells eaten from: the current cell and, when 2, also
                    // (nCurLogX, nNextLogY).
                    int Cnt = 1;
                    switch (PacMan.Dir) {
                        case 0:
                            // Crossing the left edge of a full-width field also eats from column
                            // 0.
                            if (X <= 0 && PacMan.logX == 1
                                    && DrawParams.nSquaresX == 29
                                    && !PacMan.Stopped) {
                                btNextCell = (byte) (map3[PacMan.logY * 57
                                        + PacMan.logX - 1] & 0xBF);
                                Cnt = 2;
                                nNextLogY = PacMan.logY;
                                nCurLogX = 0;
                            }
                            break;

                        case 1:
                            // Moving down, the floored logY still names the cell being left, so
                            // the next row is eaten too (28 wraps to 0). It is skipped while a
                            // turn is queued at, or one past, the turn row.
                            nNextLogY = PacMan.logY + 1;
                            nCurLogX = PacMan.logX;
                            if (nNextLogY > 28)
                                nNextLogY = 0;
                            btNextCell = (byte) (map3[nNextLogY * 57 + nCurLogX] & 0xBF);
                            Cnt = 2;
                            if ((PacMan.logY == PacMan.nextTurnLogY + 1 || PacMan.logY == PacMan.nextTurnLogY)
                                    && PacMan.nextDir != -1)
                                Cnt = 1;
                            break;

                        case 2:
                            // Same as moving down, for the next column, with 56 wrapping to 0.
                            nCurLogX = PacMan.logX + 1;
                            nNextLogY = PacMan.logY;
                            if (nCurLogX > 56)
                                nCurLogX = 0;
                            btNextCell = (byte) (map3[nNextLogY * 57 + nCurLogX] & 0xBF);
                            Cnt = 2;
                            if ((PacMan.logX == PacMan.nextTurnLogX + 1 || PacMan.logX == PacMan.nextTurnLogX)
                                    && PacMan.nextDir != -1)
                                Cnt = 1;
                            break;

                        case 3:
                            // Crossing the top edge of a full-height field also eats from row 0.
                            if (Y <= 0 && PacMan.logY == 1
                                    && DrawParams.nSquaresY == 15
                                    && !PacMan.Stopped) {
                                btNextCell = (byte) (map3[(PacMan.logY - 1)
                                        * 57 + PacMan.logX] & 0xBF);
                                Cnt = 2;
                                nNextLogY = 0;
                                nCurLogX = PacMan.logX;
                            }
                            break;
                    }

                    for (int n = 0; n < Cnt; n++) {
                        int nCurEatenPellets = 0;
                        int CurLogX = (n == 0) ? PacMan.logX : nCurLogX;
                        int CurLogY = (n == 0) ? PacMan.logY : nNextLogY;

                        byte btCell = (byte) (map3[CurLogY * 57 + CurLogX] & 0xBF);
                        if (btCell != 0) {
                            switch (btCell) {

                                case 1:
                                    // Four tiers: when the current tier's count reaches its max,
                                    // the index steps up and each pellet is worth 10 more. The
                                    // index can reach 4, so both arrays need five entries.
                                    if (nScoreIndex < 4) {
                                        if (nEatenPellets[nScoreIndex] == nEatenPelletsMax[nScoreIndex]) {
                                            nScoreIndex++;
                                            dwPointsForPellet += 10;
                                        }
                                    }

                                    // Columns 29 and up count toward the right half.
                                    if (CurLogX >= 29)
                                        nSmallPellets_Right--;
                                    else
                                        nSmallPellets_Left--;
                                    map3[CurLogY * 57 + CurLogX] &= (byte) 0x40;
                                    // Stored through a byte, so only point values 1..127 count as
                                    // eaten in the history below.
                                    nCurEatenPellets = (byte) dwPointsForPellet;
                                    dwScore += dwPointsForPellet;
                                    // TimeSpend is cast to int before the division by 60000.
                                    Statistic.getInstance()
                                            .addPelletsScores((int) AppCanvas.ge.TimeSpend / 60000, (int) dwPointsForPellet);
                                    dwScoreFromDeath += dwPointsForPellet;
                                    dwTotalPointsForPellets += dwPointsForPellet;
                                    nEatenPellets[nScoreIndex]++;

                                    // Bucket index: dwGameTime 4500 with granularity 1000 gives
                                    // period 4, slot 12.
                                    Stat[(int) (dwGameTime / dwStatGranularity)*3] += dwPointsForPellet;
                                    break;

                                case 2:
                                    if (CurLogX >= 29)
                                        nBigPellets_Right--;
                                    else
                                        nBigPellets_Left--;
                                    map3[CurLogY * 57 + CurLogX] &= (byte) 0x40;
                                    dwScore += dwPointsForPowerPellet;
                                    Statistic.getInstance()
                                            .addPelletsScores((int) AppCanvas.ge.TimeSpend / 60000, (int) dwPointsForPowerPellet);
                                    dwScoreFromDeath += dwPointsForPowerPellet;
                                    dwTotalPointsForPowerPellets += dwPointsForPowerPellet;

                                    Stat[(int) (dwGameTime / dwStatGranularity)*3] += dwPointsForPowerPellet;

                                    dwReverseModeTicks = DrawParams.dwTicks;

                                    // A new power pellet starts a full period. One eaten during
                                    // reverse mode extends the total so the remaining time is
                                    // again dwPowerPelletTicks: 8000 with 3000 spent gives 11000.
                                    if (!bReverseMode) {
                                        dwTotalReverseModeTicks = dwPowerPelletTicks;
                                        dwCurReverseModeTicks = 0;
                                    } else
                                        dwTotalReverseModeTicks = dwPowerPelletTicks
                                                + dwCurReverseModeTicks;
                                    for (int i = 0; i < nGhosts; i++)
                                        if (Ghosts[i].State != 3) {
                                            // A ghost still within its nest time gets a new leave
                                            // time. It is now plus its horizontal pixel distance
                                            // to column 28 over the reverse-mode speed; 40 pixels
                                            // at 80 adds 500 ticks.
                                            if (Ghosts[i].State != 2
                                                    && DrawParams.dwTicks
                                                    - Ghosts[i].dwCreationTime <= Ghosts[i].dwStartTicks
                                                    + Ghosts[i].dwTimeToLeaveNest) {
                                                int nStartX = ((28 * CellSize) >> 1);
                                                int nStartY2 = ((12 * CellSize) >> 1);
                                                int nDist2 = 0;
                                                nDist2 += (nStartX > DrawGhostsParams[i].X) ? nStartX
                                                        - DrawGhostsParams[i].X
                                                        : DrawGhostsParams[i].X
                                                        - nStartX;

                                                Ghosts[i].dwTimeToLeaveNest = DrawParams.dwTicks
                                                        - Ghosts[i].dwCreationTime
                                                        + nDist2
                                                        * 1000
                                                        / (PacmanVelCoeffs[1] * Vel / 65535);

                                            }
                                            // A ghost that is out reverses (Dir ^= 2 swaps 0 with
                                            // 2 and 1 with 3). It does not if already in state 2
                                            // or if moving up at column 28, rows 24-25. These
                                            // tests read the state before it is set to 2 below.
                                            if (DrawParams.dwTicks
                                                    - Ghosts[i].dwCreationTime > Ghosts[i].dwStartTicks
                                                    + Ghosts[i].dwTimeToLeaveNest
                                                    && (Ghosts[i].logX != 28 || (Ghosts[i].logY != 24 && Ghosts[i].logY != 25)
                                                    || Ghosts[i].Dir != 3)
                                                    && Ghosts[i].State != 2) {
                                                Ghosts[i].Dir ^= 2;
                                                ResetGhost(i, true);
                                            }
                                            Ghosts[i].State = 2;
                                            Ghosts[i].dwRestTicks = dwTotalReverseModeTicks;
                                            Ghosts[i].dwCurRestTicks = dwCurReverseModeTicks;
                                            DrawGhostsParams[i].phase = 0;
                                            DrawGhostsParams[i].phase2 = 0;
                                        }
                                    bReverseMode = true;
                                    break;

                                case 3:
                                    if (CurLogX >= 29)
                                        nFruits_Right--;
                                    else
                                        nFruits_Left--;
                                    map3[CurLogY * 57 + CurLogX] &= (byte) 0x40;
                                    // Column 22 is the left fruit; any other fruit cell is scored
                                    // as the right one. Each index stops at 21, so ScoreForFruits
                                    // needs 22 entries.
                                    if (CurLogX == 22) {
                                        dwPointsForFruit = ScoreForFruits[leftFruit];
                                        leftFruit = (leftFruit < 21) ? leftFruit + 1
                                                : 21;
                                    } else {
                                        dwPointsForFruit = ScoreForFruits[rightFruit];
                                        rightFruit = (rightFruit < 21) ? rightFruit + 1
                                                : 21;
                                    }
                                    dwScore += dwPointsForFruit;
                                    Statistic.getInstance()
                                            .addFruitsScores((int) AppCanvas.ge.TimeSpend / 60000, (int) dwPointsForFruit);
                                    dwScoreFromDeath += dwPointsForFruit;
                                    dwTotalPointsForFruits += dwPointsForFruit;

                                    Stat[(int) (dwGameTime / dwStatGranularity)*3 + 1] += dwPointsForFruit;
                                    break;
                            }
                        }
                        // The history updates once per centre crossing, after the last cell;
                        // nPellets saturates at 8.
                        if (n == Cnt - 1) {
                            if (nPellets < 8)
                                nPellets++;

                            // Rows shift up by one and the new entry goes to nPellets - 1. It
                            // records pac-man's own cell, not the second cell eaten from.
                            if (nCurEatenPellets > 0) {
                                for (int i = 0; i < 7; i++)
                                    for (int j = 0; j < 3; j++)
                                        LastEatenPellets[i][j] = LastEatenPellets[i + 1][j];

                                LastEatenPellets[nPellets - 1][0] = (byte) PacMan.logX;
                                LastEatenPellets[nPellets - 1][1] = (byte) PacMan.logY;
                                LastEatenPellets[nPellets - 1][2] = (byte) nCurEatenPellets;
                            } else if (nPellets > 0
                                    && (LastEatenPellets[nPellets - 1][0] != PacMan.logX || LastEatenPellets[nPellets - 1][1] != PacMan.logY)) {
                                // Reaching a different cell without eating pushes a row of 127s
                                // instead.
                                for (int i = 0; i < 7; i++)
                                    for (int j = 0; j < 3; j++)
                                        LastEatenPellets[i][j] = LastEatenPellets[i + 1][j];

                                for (int j = 0; j < 3; j++)
                                    LastEatenPellets[nPellets - 1][j] = (byte) 127;
                            }
                        }
                    }

                    // all pellets on the left eaten: place a fruit in row 14, column 34
                    if (nSmallPellets_Left + nBigPellets_Left <= 0
                            && nFruits_Right == 255) {
                        // Counts can drop below zero, hence <= 0 and the reset. ORing 3 sets the
                        // fruit code on top of the cell's other bits.
                        map3[14 * 57 + 34] |= 3;
                        nFruits_Right = 1;
                        nSmallPellets_Left = 0;
                        nBigPellets_Left = 0;
                    }

                    // all pellets on the right eaten: place a fruit in row 14, column 22
                    if (nSmallPellets_Right + nBigPellets_Right <= 0
                            && nFruits_Left == 255) {
                        map3[14 * 57 + 22] |= 3;
                        nFruits_Left = 1;
                        nSmallPellets_Right = 0;
                        nBigPellets_Right = 0;
                    }

                    // Eating the left fruit rebuilds the right half. A swap still running the
                    // other way is finished first, over columns 0 to prevWaveLogX.
                    if (nFruits_Left == 0 && WaveDir != 2) {
                        if (WaveDir == 1)
                            ProcessChangeMaps(0, prevWaveLogX, 0, prevWaveX);
                        nFruits_Left = 255;
                        WaveDir = 2;
                        // The wave starts at logical column 23; with CellSize 8 the pixel is (192
                        // + 1) >> 1 = 96.
                        WaveX = prevWaveX = (CellSize * 24 + 1) >> 1;
                        WaveLogX = prevWaveLogX = 23;
                        // ChangeMapsMatr rows are 7 bytes: byte 3 is the map, byte 4 the pattern.
                        nMap2 = ChangeMapsMatr[nRightMatrLine * 7 + 3];
                        nPattern2 = ChangeMapsMatr[nRightMatrLine * 7 + 4];
                        DrawParams.nTransition = nRightMatrLine;
                        nRightMatrLine++;
                        nRightMapsChanged++;
                        // After nItems swaps this line stays at nItems, while the left line wraps
                        // to 0.
                        if (nRightMapsChanged == pScenario.nItems)
                            nRightMatrLine = pScenario.nItems;
                        DrawParams.nCenterPalID = DrawParams.nLeftPalID;

                        pOldMap3 = map3;
                        pScenario.LoadPattern(nPattern2, 29, 15, Pattern2);
                        nSmallPellets_Right = Pattern2.nSmallPellets;
                        nBigPellets_Right = Pattern2.nBigPellets;
                        BuildMap(false, true);

                        // pNewMap3 keeps the freshly built map; map3 goes back to the old content
                        // except the right half's high nibble.
                        pNewMap3 = new byte[57 * 29];
                        System.arraycopy(map3, 0, pNewMap3, 0, 57 * 29);

                        // Columns 29..56 keep the new high nibble and OR in every old bit except
                        // 0x40. Columns 0..27 are restored whole, and column 28 keeps the new
                        // build.
                        for (int i = 0; i < 29; i++) {
                            for (int j = 29; j < 57; j++) {
                                map3[i * 57 + j] &= 0xF0;
                                map3[i * 57 + j] |= (pOldMap3[i * 57 + j] & (byte) 0xBF);
                            }

                            for (int j = 0; j < 28; j++) {
                                map3[i * 57 + j] = pOldMap3[i * 57 + j];

                            }
                        }
                        SetGhostsTargetPoints();
                    }

                    // Eating the right fruit mirrors the block above with the halves swapped. A
                    // running rightward swap is finished first, from prevWaveLogX to 57.
                    if (nFruits_Right == 0 && WaveDir != 1) {
                        if (WaveDir == 2)
                            ProcessChangeMaps(prevWaveLogX, 57, prevWaveX,
                                    (CellSize * 29));
                        nFruits_Right = 255;
                        WaveDir = 1;
                        // With CellSize 8 the pixel is (272 + 1) >> 1 = 136.
                        WaveX = prevWaveX = (CellSize * 34 + 1) >> 1;
                        WaveLogX = prevWaveLogX = 33;
                        nMap1 = ChangeMapsMatr[nLeftMatrLine * 7 + 3];
                        nPattern1 = ChangeMapsMatr[nLeftMatrLine * 7 + 4];
                        DrawParams.nTransition = nLeftMatrLine;
                        nLeftMatrLine++;
                        nLeftMapsChanged++;
                        if (nLeftMapsChanged == pScenario.nItems)
                            nLeftMatrLine = 0;
                        DrawParams.nCenterPalID = DrawParams.nRightPalID;

                        pOldMap3 = map3;
                        pScenario.LoadPattern(nPattern1, 29, 15, Pattern1);
                        nSmallPellets_Left = Pattern1.nSmallPellets;
                        nBigPellets_Left = Pattern1.nBigPellets;
                        BuildMap(true, false);

                        pNewMap3 = null;
                        pNewMap3 = new byte[57 * 29];
                        System.arraycopy(map3, 0, pNewMap3, 0, 57 * 29);
                        for (int i = 0; i < 29; i++) {
                            for (int j = 0; j < 28; j++) {
                                map3[i * 57 + j] &= 0xF0;
                                map3[i * 57 + j] |= (pOldMap3[i * 57 + j] & (byte) 0xBF);
                            }

                            for (int j = 29; j < 57; j++) {
                                map3[i * 57 + j] = pOldMap3[i * 57 + j];
                            }
                        }
                        SetGhostsTargetPoints();
                    }
                }

                CheckEating();

                // On a field narrower than 29 squares, X wraps by the field width and the anchor
                // moves with it: CellSize 8 turns X -5 into 227.
                if (DrawParams.nSquaresX < 29) {
                    while (X < 0) {
                        X += (CellSize * 29);
                        DrawPacManParams.prevTickX += (CellSize * 29);
                    }
                    while (X > (CellSize * 29)) {
                        X -= (CellSize * 29);
                        DrawPacManParams.prevTickX -= (CellSize * 29);
                    }
                }
                if (DrawParams.nSquaresY < 15) {
                    while (Y < 0) {
                        Y += (CellSize * 15);
                        DrawPacManParams.prevTickY += (CellSize * 15);
                    }
                    while (Y > CellSize * 15) {
                        Y -= (CellSize * 15);
                        DrawPacManParams.prevTickY -= (CellSize * 15);
                    }
                }

                // A queued turn is taken only when the tick's starting cell has that exit open.
                if (PacMan.nextDir != -1)
                    if (((1 << PacMan.nextDir) & btOrigCell) != 0) {
                        boolean CanChange = false;

                        int Dist = 0;
                        switch (PacMan.Dir) {
                            case 0:
                                CanChange = (X <= X1);
                                Dist = X1 - X;
                                break;

                            case 1:
                                CanChange = (Y >= Y1);
                                Dist = Y - Y1;
                                break;

                            case 2:
                                CanChange = (X >= X1);
                                Dist = X - X1;
                                break;

                            case 3:
                                CanChange = (Y <= Y1);
                                Dist = Y1 - Y;
                                break;

                        }

                        // Moving down at column 28 in rows up to 10 never turns here.
                        if (PacMan.logX == 28 && PacMan.logY <= 10
                                && PacMan.Dir == 1) {
                            CanChange = false;
                            DrawParams.dwSparklesTicks = 0;
                        }

                        if (CanChange) {

                            // The overshoot past the centre is dropped: pac-man snaps to the
                            // centre and the anchor restarts at this tick.
                            PacMan.Dir = PacMan.nextDir;
                            PacMan.nextDir = -1;

                            // This is the cell ahead for down and right and the current cell for
                            // left and up, matching the floor rounding.
                            PacMan.prevTurnLogX = nTurnLogX;
                            PacMan.prevTurnLogY = nTurnLogY;

                            PacMan.nextTurnLogX = 0;
                            PacMan.nextTurnLogY = 0;

                            int[] MTASData = new int[3];
                            MTASData[0] = PacMan.Dir;
                            MTASData[1] = PacMan.logX;
                            MTASData[2] = PacMan.logY;

                            MoveToAvailableSquare(MTASData, true);

                            PacMan.Dir = MTASData[0];
                            PacMan.logX = MTASData[1];
                            PacMan.logY = MTASData[2];

                            X = DrawPacManParams.X = X1;
                            Y = DrawPacManParams.Y = Y1;

                            // After turning left or up, the logical cell steps back one (wrapping
                            // -1 to 56 or 28) so it names the cell being entered.
                            if (Dist > 0) {
                                switch (PacMan.Dir) {
                                    case 0:
                                        PacMan.logX--;
                                        if (PacMan.logX == -1)
                                            PacMan.logX = 56;
                                        break;

                                    case 3:
                                        PacMan.logY--;
                                        if (PacMan.logY == -1)
                                            PacMan.logY = 28;
                                        break;

                                }
                            }

                            DrawPacManParams.ScreenX = X - DrawParams.ScrollLeft;
                            DrawPacManParams.ScreenY = Y - DrawParams.ScrollTop;

                            DrawPacManParams.prevX = X;
                            DrawPacManParams.prevY = Y;

                            DrawPacManParams.prevTickX = X;
                            DrawPacManParams.prevTickY = Y;

                            DrawPacManParams.prevLogX = PacMan.logX;
                            DrawPacManParams.prevLogY = PacMan.logY;
                            DrawPacManParams.dwTicks = DrawParams.dwTicks;

                            DrawParams.dwSparklesTicks = 0;
                            // After a turn, the wall stop, edge wrap and logical cell update are
                            // skipped for this tick.
                            return;
                        }
                    } else {
                        // A turn queued against a closed exit builds up sparkle time.
                        // bLeftSparkles is set when the queued direction is Dir + 1 modulo 4, so
                        // Dir 3 gives 0.
                        DrawParams.dwSparklesTicks += DrawParams.dwTicks
                                - DrawParams.dwPrevTicks;
                        int LeftDir = (PacMan.Dir == 3) ? 0
                                : PacMan.Dir + 1;
                        DrawParams.bLeftSparkles = (PacMan.nextDir == LeftDir);
                    }

                // At (28, 10) when going or queued down, masking with 0xD keeps only exits 0, 2
                // and 3.
                if (PacMan.logX == 28 && PacMan.logY == 10
                        && (PacMan.nextDir == 1 || PacMan.Dir == 1
                        && PacMan.nextDir == -1))
                    btOrigCell &= 0xD;

                // Past row 10's centre at column 28, the overshoot moves onto X if a side turn is
                // queued. With CellSize 8, Y 43 and left queued, X is 112 - 3 = 109. With nothing
                // queued, the exits are cleared so pac-man stops.
                if (PacMan.logX == 28 && PacMan.logY <= 10
                        && PacMan.Dir == 1 && Y >= ((10 * CellSize) >> 1)) {
                    PacMan.logY = 10;
                    int X1_ = ((PacMan.logX * CellSize) >> 1), Y1_ = ((PacMan.logY * CellSize) >> 1);
                    DrawPacManParams.Y = Y1_;
                    if (PacMan.nextDir == 0)
                        X = X1_ - (Y - Y1_);
                    if (PacMan.nextDir == 2)
                        X = X1_ + (Y - Y1_);
                    if (PacMan.nextDir == -1) {
                        btOrigCell = 0;
                        Y = Y1_;
                    }
                }

                // Pac-man stops only if this tick crossed the centre from the near side with the
                // exit closed; otherwise the test repeats next tick.
                if (((1 << PacMan.Dir) & btOrigCell) == 0
                        || PacMan.logX == 28 && PacMan.logY == 10
                        && PacMan.nextDir == 1) {
                    switch (PacMan.Dir) {
                        case 0:
                            X1 = ((PacMan.logX * CellSize) >> 1);
                            if (DrawPacManParams.prevX >= X1 && X <= X1
                                    && ((1 << PacMan.Dir) & btOrigCell) == 0) {
                                X = X1;
                                PacMan.Stopped = true;
                            }
                            break;

                        case 1:
                            Y1 = ((PacMan.logY * CellSize) >> 1);
                            if (DrawPacManParams.prevY <= Y1 && Y >= Y1
                                    && ((1 << PacMan.Dir) & btOrigCell) == 0) {
                                Y = Y1;
                                PacMan.Stopped = true;
                            }
                            break;

                        case 2:
                            X1 = ((PacMan.logX * CellSize) >> 1);
                            if (DrawPacManParams.prevX <= X1 && X >= X1
                                    && ((1 << PacMan.Dir) & btOrigCell) == 0) {
                                X = X1;
                                PacMan.Stopped = true;
                            }
                            break;

                        case 3:
                            Y1 = ((PacMan.logY * CellSize) >> 1);
                            if (DrawPacManParams.prevY >= Y1 && Y <= Y1
                                    && ((1 << PacMan.Dir) & btOrigCell) == 0) {
                                Y = Y1;
                                PacMan.Stopped = true;
                            }
                            break;
                    }
                }

                // wrap around the edges of the field
                switch (PacMan.Dir) {
                    case 0:
                        // Wrapping needs a full 29 x 15 field and a moving pac-man. Resetting the
                        // anchor restarts travel from the opposite edge; going left lands on
                        // column 56 (CellSize * 28).
                        if (X <= 0 && DrawParams.nSquaresX == 29
                                && !PacMan.Stopped) {
                            X = CellSize * 28;
                            DrawPacManParams.X = X;
                            DrawPacManParams.prevTickX = X;
                            DrawPacManParams.dwTicks = DrawParams.dwTicks;
                        }
                        break;

                    case 1:
                        if (Y >= (DrawParams.nSquaresY - 1) * CellSize
                                && DrawParams.nSquaresY == 15
                                && !PacMan.Stopped) {
                            Y = 0;
                            DrawPacManParams.Y = Y;
                            DrawPacManParams.prevTickY = Y;
                            DrawPacManParams.dwTicks = DrawParams.dwTicks;
                        }
                        break;

                    case 2:
                        if (X >= (DrawParams.nSquaresX - 1) * (CellSize)
                                && DrawParams.nSquaresX == 29
                                && !PacMan.Stopped) {
                            X = 0;
                            DrawPacManParams.X = X;
                            DrawPacManParams.prevTickX = X;
                            DrawPacManParams.dwTicks = DrawParams.dwTicks;
                        }
                        break;

                    case 3:
                        if (Y <= 0 && DrawParams.nSquaresY == 15
                                && !PacMan.Stopped) {
                            Y = CellSize * 14;
                            DrawPacManParams.Y = Y;
                            DrawPacManParams.prevTickY = Y;
                            DrawPacManParams.dwTicks = DrawParams.dwTicks;
                        }
                        break;

                }

                // When pac-man is stopped, prev equals current, so the next tick starts from the
                // clamped spot.
                DrawPacManParams.prevX = DrawPacManParams.X;
                DrawPacManParams.prevY = DrawPacManParams.Y;
                DrawPacManParams.X = X;
                DrawPacManParams.Y = Y;
                if (PacMan.Stopped) {
                    DrawPacManParams.prevX = X;
                    DrawPacManParams.prevY = Y;
                }
                DrawPacManParams.prevLogX = PacMan.logX;
                DrawPacManParams.prevLogY = PacMan.logY;

                // This floors to half-cells: with CellSize 8, X 23 gives 2 * 27 / 8 - 1 = 5 and X
                // 24 gives 6. Columns 57 and 58 both end as 0 after the wrap and clamp.
                PacMan.logX = 2 * (DrawPacManParams.X + ((CellSize + 1) >> 1))
                        / CellSize - 1;
                if (PacMan.logX > 56)
                    PacMan.logX -= (58);
                if (PacMan.logX < 0)
                    PacMan.logX = 0;

                // Rows 29 and 30 both end as row 0.
                PacMan.logY = 2 * (DrawPacManParams.Y + ((CellSize + 1) >> 1))
                        / CellSize - 1;
                if (PacMan.logY > 28)
                    PacMan.logY -= (30);
                if (PacMan.logY < 0)
                    PacMan.logY = 0;

                int[] MTASData = new int[3];
                MTASData[0] = PacMan.Dir;
                MTASData[1] = PacMan.logX;
                MTASData[2] = PacMan.logY;

                // MoveToAvailableSquare may change the direction and cell. When it reports no
                // move, pac-man snaps to that cell's centre and is re-anchored.
                boolean MovableFromHere = MoveToAvailableSquare(MTASData,
                        true);

                PacMan.Dir = MTASData[0];
                PacMan.logX = MTASData[1];
                PacMan.logY = MTASData[2];

                if (!MovableFromHere) {
                    X1 = ((PacMan.logX * CellSize) >> 1);
                    Y1 = ((PacMan.logY * CellSize) >> 1);
                    DrawPacManParams.X = X1;
                    DrawPacManParams.Y = Y1;
                    DrawPacManParams.prevX = X1;
                    DrawPacManParams.prevY = Y1;
                    DrawPacManParams.prevTickX = X1;
                    DrawPacManParams.prevTickY = Y1;
                    DrawPacManParams.dwTicks = DrawParams.dwTicks;

                    // Snapping onto (28, 10) leaves pac-man facing down and stopped.
                    if (PacMan.logX == 28 && PacMan.logY == 10) {
                        PacMan.Dir = 1;
                        PacMan.Stopped = true;
                    }
                }
                // The screen position comes from X1/Y1, the cell centre, not from X/Y.
                DrawPacManParams.ScreenX = X1 - DrawParams.ScrollLeft;
                DrawPacManParams.ScreenY = Y1 - DrawParams.ScrollTop;
            } else {
                if (PacMan.Dir != PacMan.nextDir && PacMan.nextDir != -1) {
                    DrawParams.dwSparklesTicks += DrawParams.dwTicks
                            - DrawParams.dwPrevTicks;
                    int LeftDir = (PacMan.Dir == 3) ? 0
                            : PacMan.Dir + 1;
                    DrawParams.bLeftSparkles = (PacMan.nextDir == LeftDir);
                }

                // Fires on the first tick at or after dwCreationTime, while the last anchor is not
                // after it; pac-man then starts moving left.
                if (DrawParams.dwTicks - PacMan.dwCreationTime >= 0
                        && DrawPacManParams.dwTicks - PacMan.dwCreationTime <= 0) {
                    PacMan.Dir = 0;
                    PacMan.Stopped = false;
                }
                // The anchor follows every stopped frame, so travel after a restart counts only
                // from here.
                DrawPacManParams.prevTickX = X;
                DrawPacManParams.prevTickY = Y;
                DrawPacManParams.dwTicks = DrawParams.dwTicks;
                CheckEating();
            }
        }
    }

}
