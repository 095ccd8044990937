package namco.pacman.cedemo;

/**
 * Map arrays are 57 columns by 29 rows, 1653 entries, indexed as Y * 57 + X. Positions are in
 * half-cell units, since screen X is CellSize * logX / 2. This gives 57 = 2 * 29 - 1 and 29 = 2 *
 * 15 - 1 for the 29 by 15 cell field.
 *
 * Holds both map layers, the pellet and fruit counters, scoring and the pac-man and ghost state.
 * The grid is 57 logical columns by 29 rows, indexed row * 57 + column. One logical step is half a
 * cell, so pixel = (log * CellSize) >> 1.
 *
 * Runs Pac-Man and ghost movement and collision frame by frame on a tile grid whose rows are 57
 * tiles wide.
 *
 * Grid state is row-major with width 57 (index logY*57+logX), with logX 0..56 and logY 0..28. Dir
 * 0 decreases logX, 1 increases logY, 2 increases logX and 3 decreases logY.
 */
public class MapEngine
{
    /**
     * Logical columns (22 and 34 once initMap runs) where PacMan's vertical speed is scaled by
     * PacmanVelCoeffs[0] and where ghosts wrap between rows 0 and 28.
     */
    int H1;
    int H2;
    byte CellSize;
    byte[][] logmaps;
    /**
     * Logical cells on even rows and columns whose map2 entry has the 0x40 turning flag, filled by
     * FindBasePoints; MoveToAvailableSquare falls back to basepoints[nLeftTop] when a position is
     * off the grid on both axes.
     */
    SBasePoint[] basepoints;
    int nBasePoints;
    /**
     * Pattern ids for the left and right halves, read from column 4 of a ChangeMapsMatr row when
     * that half is rebuilt; Pattern1 is laid out as given and Pattern2 is mirrored into the right
     * half.
     */
    int nPattern1;
    int nPattern2;
    int nPatterns;
    /**
     * Map ids read by InitMap: nMap1 supplies logical columns 0..28 and nMap2 columns 29..56; both
     * are set from column 3 of a ChangeMapsMatr row.
     */
    int nMap1;
    int nMap2;
    int nMaps;
    byte[][] bitmaps;
    byte[][] bitmapsGlow;
    byte[] bits;
    int nColors;
    SColorsData[] pColors;
    /**
     * Frames the current effect lasts before UpdateState ends it: 95 after a death and 20 after a
     * ghost is eaten.
     */
    int nEffectFrames;
    /**
     * The map3 array that was current before a half was rebuilt; its item bits are merged into the
     * new map3, so items in columns the sweep has not reached stay as they were.
     */
    byte[] pOldMap3;
    /**
     * Open-direction bits per cell, 1 left, 2 down, 4 right and 8 up, so bit 1 << Dir tells
     * whether Dir is open, plus 0x40 on turning cells outside the nest; rebuilt by InitMap and
     * patched around the nest by FindBasePoints.
     */
    byte[] map2;
    /**
     * One entry per row whose column 0 is passable in map3; HorzCorridorLeft and HorzCorridorRight
     * hold the last passable column of the run starting at the left and right edge, and a logical
     * X at or beyond them counts as tunnel for PacMan's slowdown.
     */
    int[] HorzCorridorY;
    int[] HorzCorridorLeft;
    int[] HorzCorridorRight;
    int nHorzCorridors;
    SPatternData Pattern1;
    SPatternData Pattern2;
    SMapDrawData DrawParams;
    SDrawData DrawPacManParams;
    SPacManState PacMan;//структура, определяющая состояние pacman
    int nGhosts;
    SGhostState[] Ghosts;
    SDrawData[] DrawGhostsParams;    
    /**
     * CheckEating compares its square with the squared pixel distance between PacMan and a ghost,
     * so contact needs dx*dx + dy*dy no larger than CollisionRadius squared.
     */
    int CollisionRadius;
    /**
     * Pixel and logical column of the sweep that copies a rebuilt half from pNewMap3 into map3;
     * the prev values hold the previous call's position so ProcessChangeMaps copies exactly the
     * columns crossed since then.
     */
    int WaveX;
    int WaveLogX;
    int prevWaveX;
    int prevWaveLogX;
    /**
     * WAVE_NO (0) while idle, WAVE_LEFT (1) while WaveX decreases and WAVE_RIGHT (2) while it
     * increases.
     */
    int WaveDir;
    /**
     * Sweep speed in pixels per second: 250 moves WaveX by 10 pixels in a 40 ms frame.
     */
    int WaveVelocity;
    /**
     * Ghosts eaten during the current reverse mode; CheckEating multiplies it by 400 for the
     * reward, and it returns to 0 when reverse mode ends, when a ghost's rest ends or when PacMan
     * dies.
     */
    byte nEatenGhosts;
    /**
     * Indices into basepoints of the base points nearest the four corners of the 57 by 29 grid,
     * found by FindBasePoints.
     */
    int nRightTop;
    int nRightBottom;
    int nLeftTop;
    int nLeftBottom;
    /**
     * Number of filled slots in LastEatenPellets; it grows to 8 and then stays there while older
     * entries shift out.
     */
    int nPellets;
    /**
     * 255 means no fruit is placed in that half, 1 that one has been placed, and 0 that it was
     * eaten; reaching 0 starts the rebuild of the opposite half.
     */
    int nFruits_Left;
    int nFruits_Right;
    /**
     * Remaining power pellets and pellets per half, where logical column 29 and above counts as
     * right; when a half's two counts sum to 0 a fruit is placed in the other half.
     */
    int nBigPellets_Left;
    int nBigPellets_Right;
    int nSmallPellets_Left;
    int nSmallPellets_Right;
    int nFruit1;
    int nFruit2;
    /**
     * Frames counted by UpdateEffect since the current effect began; UpdateState ends the effect
     * once this exceeds nEffectFrames.
     */
    int nCurFrames;
    /**
     * 0 while no effect runs, 1 for a death and 2 for a ghost reward, both set by CheckEating
     * together with Lock; only 1 gets extra handling when the effect ends.
     */
    int nEffect;
    /**
     * A copy of map3 taken right after a half is rebuilt; ProcessChangeMaps copies its columns
     * into map3 as the sweep passes them.
     */
    byte[] pNewMap3;
    /**
     * Per cell, 0x40 when passable plus an item code in the low bits, 1 pellet, 2 power pellet and
     * 3 fruit; masking with 0xBF strips the flag to read the item, and eating an item ANDs the
     * cell with 0x40.
     */
    byte[] map3;
    /**
     * Length of reverse mode in ms; initMap sets it to POWER_MODE_TIME and CalcBasePacManVel
     * recomputes it every frame from the score.
     */
    long dwPowerPelletTicks;
    /**
     * Points since the last extra life; each time it reaches 20000, UpdateState grants a life,
     * subtracts 20000 and clears nLostLives.
     */
    long dwScoreFromDeath;
    /**
     * The lock flags stop MovePacMan and MoveGhosts; the lock times hold DrawParams.dwTicks at
     * Lock, so Unlock can push every base tick forward by the frozen span.
     */
    boolean bGhostsLocked;
    long dwGhostsLockTime;
    boolean bPacmanIsTurning;     
    boolean bPacmanLocked;
    long dwPacmanLockTime;
    /**
     * Deaths since the last extra life; CalcBasePacManVel applies DeathFactor once per death, at
     * most 8 times.
     */
    int nLostLives;
    /**
     * Set by Lock; when true, the frozen span is not added to dwGameTime on Unlock.
     */
    boolean bStopGameTime;
    /**
     * Milliseconds of play, capped at dwModeTime; it picks the Stat bucket, and its whole minutes
     * set how often TimeFactor scales PacMan's speed.
     */
    long dwGameTime;
    long dwStartRoundTime;
    /**
     * Rows of 7 bytes, one per half change, with the map id in column 3 and the pattern id in
     * column 4; initMap leaves it null, so it must be assigned before a fruit is eaten.
     */
    byte[] ChangeMapsMatr;
    /**
     * Changes made per half and the ChangeMapsMatr rows to use next; the left cursor returns to 0
     * after pScenario.nItems changes, while the right one is then held at pScenario.nItems.
     */
    int nLeftMapsChanged;
    int nRightMapsChanged;
    int nLeftMatrLine;
    int nRightMatrLine;
    /**
     * 0xFF: the low byte of a dist_to_target entry holds the fill distance, so a cell counts as
     * unfilled while that byte is 0.
     */
    short uMask;
    int nLives;
    int nMaxLives;
    /**
     * Total score; the score divided by 20000, capped at 24, selects the ScoreFactors entry.
     */
    long dwScore;
    long dwTotalPointsForPellets;
    long dwTotalPointsForPowerPellets;
    long dwTotalPointsForFruits;
    long dwTotalPointsForGhosts;
    /**
     * Points per item: pellets start at 10 and gain 10 per score tier, power pellets stay 100, and
     * fruits take the next ScoreForFruits entry for their half.
     */
    long dwPointsForPellet;
    long dwPointsForPowerPellet;
    long dwPointsForFruit;
    /**
     * dwPointsForGhost is nEatenGhosts times 400, at most 3200; the latest value is also kept in
     * dwPointsForLastEatenGhost.
     */
    long dwPointsForGhost;
    long dwPointsForLastEatenGhost;
    /**
     * Game mode 0..5: the row of InitGhostStartTimes, the entry of mode_max_vel and the first
     * column matched in the initial movement tables.
     */
    int nGameMode;
    /**
     * Upper bound for dwGameTime; initMap sizes Stat from it before subtracting one.
     */
    long dwModeTime;
    long dwStatGranularity;
    /**
     * Three counters per dwStatGranularity bucket: index bucket*3 holds pellet and power pellet
     * points, +1 fruit points and +2 ghost points.
     */
    long[] Stat;
    int StatIndex;
    /**
     * Attack phase 1 lasts dwAttackTime1 ms and phase 2 lasts dwAttackTime2 ms; any overshoot of
     * one phase carries into the other's counter.
     */
    long dwAttackTime1;
    long dwCurAttackTime1;
    long dwAttackTime2;
    long dwCurAttackTime2;
    /**
     * 1 while ghosts build their targets from PacMan's cell, 2 while they head for their first
     * target points; InitGhosts starts in 2 and ReInitGhosts in 1.
     */
    int AttackPhase;
    /**
     * Head and tail of the breadth-first queue held in container; short covers every cell index up
     * to 1652.
     */
    short containerStart;
    short containerEnd;
    /**
     * Allocated by BuildMap with one slot per base point, so their length follows each rebuild.
     */
    long[] CurPath;
    long[] MinPath;
    long MinPathLen;
    int MinDir;
    /**
     * dwReverseModeTicks is the tick of the last power pellet, dwCurReverseModeTicks the time
     * spent in reverse mode and dwTotalReverseModeTicks its length, all in ms.
     */
    long dwReverseModeTicks;
    long dwCurReverseModeTicks;
    long dwTotalReverseModeTicks;
    /**
     * True from a power pellet until its time runs out, a ghost's rest ends or PacMan dies; while
     * true PacMan is slowed by PacmanVelCoeffs[1] and eaten ghosts raise the reward.
     */
    boolean bReverseMode;
    /**
     * Next ScoreForFruits index for fruits eaten at column 22 (left) and anywhere else (right);
     * each is held at 21 once reached.
     */
    int rightFruit;
    int leftFruit;
    /**
     * Highest velocity used by PacMan or a ghost in the current frame; UpdateState clears it at
     * the start of every unlocked frame.
     */
    long dwMaxMonsterVel;
    /**
     * Squares a ghost may travel without changing direction before its next intersection forces a
     * turn.
     */
    long MaxGhostDistance;
    int Flags1;
    int Flags2;
    byte PacmanSize;
    /**
     * When set, every ghost in state 2 returns to state 1 on the next frame; UpdateState clears it
     * after that loop.
     */
    boolean bPhaseChanged;
    int PrevNCycles;
    /**
     * Pellets eaten in each score tier 0..4; tiers 0..3 end at their nEatenPelletsMax, 60, 80, 100
     * and 120, and tier 4 has no limit.
     */
    long[] nEatenPellets;
    long[] nEatenPelletsMax;
    /**
     * Up to 8 entries of logical X, logical Y and points, the newest at nPellets - 1; 127 marks an
     * empty entry.
     */
    byte[][] LastEatenPellets;
    CScenario pScenario;
    /**
     * Current score tier, 0..4, indexing nEatenPellets and ScoreForPelletFactors.
     */
    int nScoreIndex;
    /**
     * Fixed-point factors where 65535 is 1.0, indexed by dwScore / 20000 capped at 24; they raise
     * PacMan's speed and shorten both reverse mode and the ghosts' start delays.
     */
    int[] ScoreFactors;
    /**
     * One fixed-point speed factor per score tier, five entries for tiers 0..4.
     */
    int[] ScoreForPelletFactors;
    /**
     * Fixed-point fractions of PacMan.Velocity for ghosts: [0] in state 1, [1] in state 2, [2] in
     * state 3 and [3] while passing the nest entrance.
     */
    int[] GhostVelCoeffs;
    /**
     * Fruit rewards, 22 entries matching TOTALFRUITS, taken in order for each half.
     */
    int[] ScoreForFruits;
    /**
     * Fixed-point factors for PacMan: [0] in the tunnels and vertically in columns H1 and H2, [1]
     * in reverse mode and [2] within one cell of a turn point.
     */
    int[] PacmanVelCoeffs;
    /**
     * Start delays in ms, one row of four per game mode; GhostStartTimes holds the current row,
     * rescaled by the score factor whenever PacMan's speed changes.
     */
    int[][] InitGhostStartTimes;
    int[] GhostStartTimes;
    /**
     * GhostsInitialMovements rows are {mode, ghost, direction} and GhostsInitTargetPoints rows are
     * {mode, ghost, x, y}; InitGhosts reads both with the same row index.
     */
    int[][] GhostsInitialMovements;
    int[][] GhostsInitTargetPoints;
    /**
     * Fixed-point factors applied to PacMan's speed once per recent death and once per whole
     * minute of play.
     */
    long DeathFactor;
    long TimeFactor;

     /**
      * Sets the constants, direction and state codes, lookup tables and per-ghost arrays, then
      * calls initMap; that call comes last because initMap fills Ghosts, DrawGhostsParams,
      * nEatenPellets and LastEatenPellets and reads POWER_MODE_TIME and LAST_EATEN_PELLETS_NUM.
      */
     public MapEngine(long BaseVel)
    {

        exCount = 0;
        this.LOG_MAP_SIZE_X = (byte) 57;
        this.LOG_MAP_SIZE_Y = (byte) 29;
        this.PATH_LEN = (byte) 35;
        // Default cap on PacMan's speed factor; InitGhosts replaces it with mode_max_vel for the
        // chosen mode.
        this.MAX_BASE_VEL = 145000;
        // One fixed-point speed cap per game mode, six entries for modes 0..5.
        mode_max_vel = new int[]{91753, 72094, 85200, 72094, 85200, 85200};
        // 57 * 29 = 1653 entries each; container provides one queue slot per cell for FillDist.
        this.dist_to_target = new short[this.LOG_MAP_SIZE_X * this.LOG_MAP_SIZE_Y];
        this.dist_to_target_init = new short[this.LOG_MAP_SIZE_X * this.LOG_MAP_SIZE_Y];
        this.container = new short[this.LOG_MAP_SIZE_X * this.LOG_MAP_SIZE_Y];
        this.TOTALFRUITS = (byte) 22;
        this.TIME_FOR_GHOSTS_BLINKING = (short) 3000;
        this.POWER_MODE_TIME = (short) 10000;
        this.SHADOW_IMAGES_NUM = (byte) 5;
        this.SHADOW_MULTIPLIER = (byte) 2;
        this.CELL_SIZE = (byte) 16;
        this.PACMAN_SIZE = (byte) 15;
        this.LAST_EATEN_PELLETS_NUM = (byte) 8;
        this.enable = false;
        this.DIR_LEFT = (byte) 0;
        this.DIR_DOWN = (byte) 1;
        this.DIR_RIGHT = (byte) 2;
        this.DIR_UP = (byte) 3;
        this.GHOST_IN_NEST = (byte) 0;
        this.GHOST_ATTACK = (byte) 1;
        this.GHOST_REST = (byte) 2;
        this.GHOST_EYES = (byte) 3;
        this.WAVE_NO = (byte) 0;
        this.WAVE_LEFT = (byte) 1;
        this.WAVE_RIGHT = (byte) 2;
        this.PELLET = (byte) 1;
        this.POWER_PELLET = (byte) 2;
        this.FRUIT = (byte) 3;
        this.SizeX = 29;
        this.SizeY = 15;
        this.NestSize = 5;
        this.Pattern1 = new SPatternData();
        this.Pattern2 = new SPatternData();
        this.DrawParams = new SMapDrawData();
        this.DrawPacManParams = new SDrawData();
        this.PacMan = new SPacManState();
        DrawGhostsParams = new SDrawData[4];  //Четырех рисуем
        this.Ghosts = new SGhostState[4];  //Четырех рисуем
        this.nEatenPellets = new long[5];
        this.nEatenPelletsMax = new long[4];
        // LAST_EATEN_PELLETS_NUM rows of logical X, logical Y and points.
        LastEatenPellets = new byte[LAST_EATEN_PELLETS_NUM][3];
        pScenario = new CScenario();
        // 25 entries, covering score indices 0..24.
        this.ScoreFactors = new int[]{65535, 72089, 79298, 87227, 95943, 102694, 109882, 117574, 125804, 134611, 139983,
            145582, 151405, 157462, 163760, 167035, 170376, 173784, 177259, 180804, 182612, 184439, 186283, 188146,
            190027};

        this.ScoreForPelletFactors = new int[]{0x0000FFFF, 0x00010A7E, 0x00011645, 0x0001228E, 0x000130A3};
        this.GhostVelCoeffs = new int[]{0x0000E3D7, 0x00004CCD, 0x00019998, 0x000061A8};

        this.ScoreForFruits = new int[]{1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 4000, 4200, 4400,
            4600, 4800, 5000, 5200, 5400, 5600, 5800, 6000, 6200, 7650};

        this.PacmanVelCoeffs = new int[]{0x00011999, 0x00011999, 0x00010CCC};
        // Six rows for game modes 0..5, each giving the start delay of ghosts 0 to 3.
        int[][] startTimes = {{1900, 2500, 4100, 5700}, {1400, 2100, 3100, 4350}, {1900, 2700, 4000, 5550}, {900, 1700, 2500, 3450}, {1600, 2400, 3300, 4450}, {1500, 2200, 3300, 4450}};
        this.InitGhostStartTimes = startTimes;

        this.GhostStartTimes = new int[]{1900, 2500, 4100, 5700};
        // Grouped by mode, then by ghost 0 to 3; InitGhosts takes the groups one after another
        // without checking the ghost column, and the final -1 row ends every scan.
        int[][] initialMovements = {{0, 0, 2}, {0, 1, 3}, {0, 2, 2}, {0, 3, 0}, {1, 0, 2}, {1, 0, 1}, {1, 1, 3}, {1, 1, 2},
            {1, 1, 3}, {1, 1, 0}, {1, 1, 1}, {1, 1, 0}, {1, 2, 2}, {1, 3, 0}, {2, 0, 2}, {2, 1, 3}, {2, 2, 2}, {2, 3, 0},
            {3, 0, 2}, {3, 1, 3}, {3, 2, 2}, {3, 3, 0}, {4, 0, 2}, {4, 1, 3}, {4, 1, 1}, {4, 1, 0}, {4, 1, 3}, {4, 1, 2},
            {4, 1, 1}, {4, 1, 0}, {4, 2, 2}, {4, 2, 2}, {4, 3, 0}, {4, 3, 0}, {5, 0, 2}, {5, 0, 3}, {5, 0, 2}, {5, 1, 3},
            {5, 1, 0}, {5, 2, 2}, {5, 2, 2}, {5, 3, 0}, {5, 3, 0}, {-1, -1, -1}};
        this.GhostsInitialMovements = initialMovements;
        // Same row count and same mode and ghost columns as GhostsInitialMovements, row for row;
        // each x, y pair is the scripted target that goes with the direction in the matching row.
        int[][] initTargetPoints = {{0, 0, 46, 8}, {0, 1, 10, 8}, {0, 2, 46, 22}, {0, 3, 10, 16}, {1, 0, 46, 9}, {1, 0, 36, 6}, {1, 1, 22, 8}, {1, 1, 26, 10},
            {1, 1, 28, 8}, {1, 1, 24, 6}, {1, 1, 22, 12}, {1, 1, 10, 21}, {1, 2, 46, 22}, {1, 3, 14, 16}, {2, 0, 54, 8}, {2, 1, 6, 4},
            {2, 2, 42, 18}, {2, 3, 14, 12}, {3, 0, 50, 8}, {3, 1, 10, 4}, {3, 2, 46, 12}, {3, 3, 26, 18}, {4, 0, 36, 6}, {4, 1, 24, 6},
            {4, 1, 22, 8}, {4, 1, 20, 10}, {4, 1, 18, 8}, {4, 1, 20, 6}, {4, 1, 22, 8}, {4, 1, 10, 12}, {4, 2, 36, 18}, {4, 2, 44, 18},
            {4, 3, 21, 18}, {4, 3, 4, 18}, {5, 0, 34, 2}, {5, 0, 38, 18}, {5, 0, 50, 14}, {5, 1, 22, 8}, {5, 1, 6, 14}, {5, 2, 38, 12},
            {5, 2, 50, 14}, {5, 3, 22, 12}, {5, 3, 6, 14}, {-1, -1, -1, -1}};
        this.GhostsInitTargetPoints = initTargetPoints;
        // 63569/65535 and 67501/65535 are about 0.97 and 1.03, so each recent death slows PacMan
        // and each minute speeds him up.
        DeathFactor = 63569;
        TimeFactor = 67501;
        initMap(BaseVel);
    }

    /**
     * Drops every array and helper so they can be collected; afterwards methods that index them
     * throw NullPointerException, so this must be the last call on an instance.
     */
    public void clean()
    {
        HorzCorridorY = null;
        HorzCorridorLeft = null;
        HorzCorridorRight = null;
        map2 = null;
        map3 = null;
        bits = null;
        pOldMap3 = null;
        pNewMap3 = null;
        logmaps = null;
        bitmaps = null;
        bitmapsGlow = null;
        basepoints = null;
        Pattern1 = null;
        Pattern2 = null;
        pColors = null;
        CurPath = null;
        MinPath = null;
        ChangeMapsMatr = null;
        DrawParams = null;
        DrawPacManParams = null;
        PacMan = null;
        DrawGhostsParams = null;
        Ghosts = null;
        nEatenPellets = null;
        nEatenPelletsMax = null;
        LastEatenPellets = null;
        Stat = null;
        pScenario = null;
    }

    void SetCollisionRadius(int R)
    {
        this.CollisionRadius = R;
    }

    void SetPacmanSize(byte Size)
    {
        this.PacmanSize = Size;
    }

    /**
     * Resets the round: ghost and draw records, PacMan at logical (28, 22) facing right and
     * stopped, scores, tiers, timers and statistics; the map arrays stay null until BuildMap runs.
     */
    public void initMap(long BaseVel)
    {
        this.uMask = 0x000000FF;
        this.PrevNCycles = 0;
        this.Ghosts[0] = new SGhostState();
        this.Ghosts[1] = new SGhostState();
        this.Ghosts[2] = new SGhostState();
        this.Ghosts[3] = new SGhostState();
        this.DrawGhostsParams[0] = new SDrawData();
        this.DrawGhostsParams[1] = new SDrawData();
        this.DrawGhostsParams[2] = new SDrawData();
        this.DrawGhostsParams[3] = new SDrawData();
        this.H1 = 22;
        this.H2 = 34;
        this.map3 = null;
        this.map2 = null;

        this.basepoints = null;
        this.bits = null;
        this.pNewMap3 = null;
        this.pOldMap3 = null;
        this.CellSize = 16;
        this.WaveVelocity = 250;
        this.HorzCorridorY = null;
        this.HorzCorridorLeft = null;
        this.HorzCorridorRight = null;
        this.nPatterns = 0;

        // Both the round start and DrawParams.dwTicks come from the wall clock, so later tick
        // differences are in ms.
        this.dwStartRoundTime = System.currentTimeMillis();

        this.DrawParams.dwTicks = this.dwStartRoundTime;
        this.DrawParams.dwFrames = 0;
        this.DrawParams.nLeftPalID = 1;
        this.DrawParams.nCenterPalID = 1;
        this.DrawParams.nRightPalID = 1;
        this.PacMan.logX = 28;
        this.PacMan.logY = 22;
        this.PacMan.Dir = this.DIR_RIGHT;
        // BaseVel passes through a byte cast, so only values -128..127 arrive unchanged;
        // InitialVel is the base that CalcBasePacManVel scales every frame.
        this.PacMan.Velocity = (byte) BaseVel;
        this.PacMan.InitialVel = this.PacMan.Velocity;
        this.PacMan.Stopped = true;
        this.PacMan.nLives = 3;
        SetPacmanSize((byte) 15);
        // -1 means no requested direction; turn points of 0 mean no turn point is tracked.
        this.PacMan.nextDir = -1;
        this.PacMan.prevTurnLogX = 0;
        this.PacMan.prevTurnLogY = 0;
        this.PacMan.nextTurnLogX = 0;
        this.PacMan.nextTurnLogY = 0;
        this.nGhosts = 4;
        this.nEffect = 0;
        this.nLostLives = 0;
        this.nLives = 0;
        this.nMaxLives = 5;
        this.dwScore = 0;

        this.dwTotalPointsForPellets = 0;
        this.dwTotalPointsForPowerPellets = 0;
        this.dwTotalPointsForFruits = 0;
        this.dwTotalPointsForGhosts = 0;
        // Pellet points start at 10 and rise with nScoreIndex in MovePacMan.
        this.dwPointsForPellet = 10;
        this.dwPointsForPowerPellet = 100;
        this.dwPointsForFruit = 500;
        this.nEatenGhosts = 0;
        this.dwScoreFromDeath = 0;
        this.nEatenPellets[0] = 0;
        this.nEatenPellets[1] = 0;
        this.nEatenPellets[2] = 0;
        this.nEatenPellets[3] = 0;
        this.nEatenPellets[4] = 0;
        // Pellet counts that end score tiers 0 to 3.
        this.nEatenPelletsMax[0] = 60;
        this.nEatenPelletsMax[1] = 80;
        this.nEatenPelletsMax[2] = 100;
        this.nEatenPelletsMax[3] = 120;

        this.nScoreIndex = 0;
        this.dwGameTime = 0;
        // Stat gets 600000 / 15000 * 3 + 1 = 121 entries; after the decrement below dwGameTime is
        // capped at 599999, bucket 39, so the highest index used is 39 * 3 + 2 = 119.
        this.dwModeTime = 600000;
        this.dwStatGranularity = 15000;
        this.dwAttackTime1 = 20000;
        this.dwCurAttackTime1 = 0;
        this.dwAttackTime2 = 7000;
        this.dwCurAttackTime2 = 0;
        this.bReverseMode = false;
        this.dwPowerPelletTicks = POWER_MODE_TIME;
        Stat = new long[(int) (dwModeTime / dwStatGranularity) * 3 + 1];
        this.dwModeTime--;

        this.nPellets = 0;
        for (int i = 0; i < LAST_EATEN_PELLETS_NUM; i++)
        {
            // 127 in the points field marks the slot empty.
            this.LastEatenPellets[i][2] = 127;
        }
        // ChangeMapsMatr must be assigned again before the first fruit is eaten.
        this.ChangeMapsMatr = null;
        this.MaxGhostDistance = 30;
        this.rightFruit = 0;
        this.leftFruit = 0;
        this.DrawPacManParams.LightArray = null;
        for (int i = 0; i < this.nGhosts; i++)
        {
            this.DrawGhostsParams[i].LightArray = null;
        }
        // No sweep runs at the start of a round.
        this.WaveDir = 0;
    }

    /**
     * Starts the statistics for dwMinutes and sets the cap to 120000 ms, or 119999 when dwMinutes
     * exceeds 9; Stat keeps the size initMap gave it.
     */
    void SetModeTime(int dwMinutes)
    {
        Statistic.getInstance().start(dwMinutes);

        this.dwModeTime = 2 * 60000;
        if (dwMinutes > 9)
        {
            this.dwModeTime--;
        }
    }

    /**
     * Recomputes PacMan's speed every frame from InitialVel through fixed-point factors: score
     * band, pellet tier, each recent death and each minute, then the mode cap. For InitialVel 80,
     * score under 20000, tier 0, two deaths and one minute: 80, 80, 80, 77, 74, then 76, under the
     * mode 0 cap of 80 * 91753 / 65535 = 112.
     */
    void CalcBasePacManVel()
    {
        // множители заданы так, что 65535 соответствует 1.0
        int nIndex;
        long tmp;

        tmp = this.PacMan.InitialVel;

        // One band per 20000 points: a score of 45000 gives index 2 and factor 79298.
        nIndex = (int) (this.dwScore / 20000);
        if (nIndex > 24)
        {
            nIndex = 24;
        }

        tmp = this.ScoreFactors[nIndex] * tmp / 65535L;
        // Reverse mode shortens as the score grows: index 0 gives 7000 + 3000 = 10000 ms, and
        // index 24 gives 458745000 / 190027 + 3000 = 5414 ms.
        this.dwPowerPelletTicks = (7000 * 65535) / this.ScoreFactors[nIndex] + 3000;

        tmp = this.ScoreForPelletFactors[this.nScoreIndex] * tmp / 65535L;

        int nLostLivesIndex = this.nLostLives;
        // Only the first 8 deaths since the last extra life slow PacMan.
        if (nLostLivesIndex > 8)
        {
            nLostLivesIndex = 8;
        }

        for (int i = 0; i < nLostLivesIndex; i++)
        {
            tmp = this.DeathFactor * tmp / 65535L;
        }

        int nMinutes = (int) (dwGameTime / 60000);
        for (int i = 0; i < nMinutes; i++)
        {
            tmp = this.TimeFactor * tmp / 65535L;
        }

        int prevVelocity = this.PacMan.Velocity;
        // The cap is InitialVel scaled by MAX_BASE_VEL, which InitGhosts sets per game mode.
        if (tmp > this.PacMan.InitialVel * this.MAX_BASE_VEL / 65535)
        {
            tmp = this.PacMan.InitialVel * this.MAX_BASE_VEL / 65535;
        }
        this.PacMan.Velocity = (int) tmp;

        // Movement is interpolated from a base point and tick, so a new speed must rebase PacMan
        // and all ghosts; otherwise the new speed would apply to all the time since the old base.
        if (this.PacMan.Velocity != prevVelocity)
        {
            this.ResetPacMan();
            int iGhost;
            for (iGhost = 0; iGhost < this.nGhosts; iGhost++)
            {
                this.ResetGhost(iGhost, false);
            }

            for (iGhost = 0; iGhost < this.nGhosts; iGhost++)
            {
                // Start delays shrink with the score: 2500 ms at index 4 becomes 2500 * 65535 /
                // 95943 = 1707 ms.
                this.GhostStartTimes[iGhost] = this.InitGhostStartTimes[this.nGameMode][iGhost] * 65535 / this.ScoreFactors[nIndex];
            }
        }
    }
    /**
     * 57 logical columns and 29 logical rows.
     */
    final byte LOG_MAP_SIZE_X;//размеры уровня в pacman
    final byte LOG_MAP_SIZE_Y;//размеры уровня в pacman
    final byte PATH_LEN;
    /**
     * Fixed-point cap on PacMan's speed relative to InitialVel.
     */
    int MAX_BASE_VEL;
    int[] mode_max_vel;
    /**
     * Distances for FillDist: high byte set on passable cells, 0xFF on walls, and the fill
     * distance in the low byte once reached; dist_to_target_init keeps the unfilled state that
     * each fill starts from.
     */
    short[] dist_to_target;
    short[] dist_to_target_init;
    /**
     * Queue of cell indices for FillDist.
     */
    short[] container;
    final byte TOTALFRUITS;
    final short TIME_FOR_GHOSTS_BLINKING;
    final short POWER_MODE_TIME;
    final byte SHADOW_IMAGES_NUM;
    final byte SHADOW_MULTIPLIER;
    final byte CELL_SIZE;//размер клетки в пикселях
    final byte PACMAN_SIZE;
    final byte LAST_EATEN_PELLETS_NUM;
    int exCount;
    boolean enable;
    final byte DIR_LEFT;//направление влево
    final byte DIR_DOWN;//направление вниз
    final byte DIR_RIGHT;//направление вправо
    final byte DIR_UP;//направление вверх
    /**
     * Ghost state codes: 0 in the nest, 1 attacking, 2 resting after a power pellet, 3 eyes
     * returning to the nest.
     */
    final byte GHOST_IN_NEST;
    final byte GHOST_ATTACK;
    final byte GHOST_REST;
    final byte GHOST_EYES;
    final byte WAVE_NO;
    final byte WAVE_LEFT;
    final byte WAVE_RIGHT;
    /**
     * Item codes stored in the low bits of map3.
     */
    final byte PELLET;
    final byte POWER_PELLET;
    final byte FRUIT;
    final int SizeX;
    final int SizeY;
    final int NestSize;

	/**
	 * Replaces GhostVelCoeffs in the same slot order, each a fixed-point fraction with 65535 as
	 * 1.0.
	 */
	void InitGhostVelCoeffs(int dwCoef1, int dwCoef2, int dwCoef3, int dwCoef4) {
		GhostVelCoeffs[0] = dwCoef1;
		GhostVelCoeffs[1] = dwCoef2;
		GhostVelCoeffs[2] = dwCoef3;
		GhostVelCoeffs[3] = dwCoef4;
	}

	/**
	 * Replaces PacmanVelCoeffs: tunnel and column slowdown, reverse mode, and turn slowdown.
	 */
	void InitPacmanVelCoeffs(int dwCoef1, int dwCoef2, int dwCoef3) {
		PacmanVelCoeffs[0] = dwCoef1;
		PacmanVelCoeffs[1] = dwCoef2;
		PacmanVelCoeffs[2] = dwCoef3;
	}

	/**
	 * Copies logical columns lx1 up to but not including lx2 of all 29 rows from pNewMap3 into
	 * map3; the pixel arguments are not read. For lx1 30 and lx2 33 each row copies 3 cells, and k
	 * then skips the 54 cells to column 30 of the next row.
	 */
	void ProcessChangeMaps(int lx1, int lx2, int x1, int x2) {
		if (lx1 != lx2) {
			// just copy memory from pNewMap3 array to map3
			for (int k=lx1, i = 0; i < 29; i++) {			
				for (int j = lx1; j < lx2; j++) {
					map3[k] = pNewMap3[k];
					k++;
				}
				k += 57 - (lx2 - lx1);
			}
		}
	}

	/**
	 * Counts frames only while an effect runs, so nCurFrames measures the effect's length.
	 */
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
			// phase2 steps through 0, 1, 2, 3 and wraps, so the mouth phase runs 0, 1, 2, 1.
			final byte[] phaseTable = { 0, 1, 2, 1, 0 };

			DrawPacManParams.phase2++;
			if (DrawPacManParams.phase2 == 4)
				DrawPacManParams.phase2 = 0;

			DrawPacManParams.phase = phaseTable[DrawPacManParams.phase2];
			DrawParams.dwFrames++;
			// Subtracting rather than zeroing keeps the overshoot for the next phase step.
			DrawPacManParams.dwBlinkingTicks -= DrawPacManParams.dwMaxBlinkingTicks;

			// The last-eaten list is only updated here while PacMan stands still; while he moves,
			// MovePacMan keeps it.
			if (!PacMan.Stopped)
				return;

			// Slots fill up to 8; after that the oldest entry shifts out and slot 7 is reused.
			if (nPellets < 8)
				nPellets++;
			else
				for (int i = 0; i < 7; i++) {
					for (j = 0; j < 3; j++)
						LastEatenPellets[i][j] = LastEatenPellets[i + 1][j];
				}

			// If the newest slot is not PacMan's cell it is blanked with 127, so stale pellet
			// scores drop out while he stands still.
			if (LastEatenPellets[nPellets - 1][0] != PacMan.logX
					|| LastEatenPellets[nPellets - 1][1] != PacMan.logY)
				for (j = 0; j < 3; j++)
					LastEatenPellets[nPellets - 1][j] = (byte) 0x7F;
		}
	}

	/**
	 * Sets each ghost's first target to the first pair of its pInitTargetPoints; InitGhosts fills
	 * those points, and MovePacMan calls this again after each half is rebuilt.
	 */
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
		// bStopGameTime decides whether the frozen span later counts as game time.
		bStopGameTime = StopGameTime;
		// Both lock times take the same tick, which UpdateState relies on when it cancels the
		// ghost shift after a death.
		dwPacmanLockTime = dwGhostsLockTime = DrawParams.dwTicks;
		bPacmanLocked = true;
		bGhostsLocked = true;
	}

	// Unlocks Pac-Man or the ghosts, shifting their timers by the locked time
	void Unlock(boolean UnlockGhosts) {
		int i;
		// While the PacMan lock time is nonzero, every call, including one that only unlocks
		// ghosts, pushes dwPrevTicks and, unless game time is stopped, dwGameTime forward by the
		// frozen span: a lock at tick 5000 undone at 5800 adds 800 ms.
		if (dwPacmanLockTime != 0) {
			DrawParams.dwPrevTicks += DrawParams.dwTicks - dwPacmanLockTime;
			if (!bStopGameTime)
				dwGameTime += DrawParams.dwTicks - dwPacmanLockTime;
		}
		if (!UnlockGhosts) {
			// Pushing PacMan's base ticks forward by the frozen span makes his next interpolated
			// step skip it instead of jumping.
			DrawPacManParams.dwTicks += DrawParams.dwTicks - dwPacmanLockTime;
			DrawPacManParams.dwPrevTicks += DrawParams.dwTicks
					- dwPacmanLockTime;
			// Clearing the lock time stops the dwPrevTicks shift above for later calls.
			dwPacmanLockTime = 0;
			bPacmanLocked = false;
		}
		if (UnlockGhosts) {
			for (i = 0; i < nGhosts; i++) {
				// Ghost base ticks move forward by the same span.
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
		// MAX_BASE_VEL and nGameMode follow the mode, so nMode must be 0..5 and appear in
		// GhostsInitialMovements.
		MAX_BASE_VEL = mode_max_vel[nMode];
		nGameMode = nMode;

		// find the first initial movement row of this game mode
		for (nIndex = 0; GhostsInitialMovements[nIndex][0] != nMode; nIndex++)
			;
		// move forward while the game mode and the group stay the same
		for (nCurrIndex = nIndex; GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]; nCurrIndex++)
			;
		// Each ghost's start delay comes unscaled from the mode row; the last argument is the
		// number of rows in its group, for example 2 for ghost 0 and 6 for ghost 1 in mode 1.
		GhostStartTimes[0] = InitGhostStartTimes[nMode][0];
		Ghosts[0].Init(28, 13, 0, 1, 20000L, 0L, 10000L, 0L, false, GhostStartTimes[0],
				40, 45, 20,
				DrawParams.dwTicks, DrawGhostsParams[0], nCurrIndex - nIndex);
		// find initial movement directions of the ghost
		iMove = 0;
		// Set after Init, so it overrides whatever direction Init leaves.
		Ghosts[0].Dir = 1;
		nCurrIndex = nIndex;
		// Copies one direction and one target pair per row; pInitTargetPoints holds pairs, so the
		// pair for move n sits at 2n and 2n + 1.
		while (GhostsInitialMovements[nCurrIndex][0] == nMode
				&& GhostsInitialMovements[nCurrIndex][1] == GhostsInitialMovements[nIndex][1]) {
			Ghosts[0].pInitialDir[iMove] = GhostsInitialMovements[nCurrIndex][2];
			Ghosts[0].pInitTargetPoints[iMove * 2] = GhostsInitTargetPoints[nCurrIndex][2];
			Ghosts[0].pInitTargetPoints[iMove * 2 + 1] = GhostsInitTargetPoints[nCurrIndex][3];
			nCurrIndex++;
			iMove++;
		}

		// set graphics parameters here
		nIndex = nCurrIndex;
		// Each ghost gets its own palette id (4, 3, 5 and 6 in ghost order) and a light radius of
		// 30.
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

		// Screen coordinates subtract the current scroll so the first frame draws the ghosts in
		// place.
		for (int i = 0; i < nGhosts; i++) {
			DrawGhostsParams[i].ScreenX = DrawGhostsParams[i].X - DrawParams.ScrollLeft;
			DrawGhostsParams[i].ScreenY = DrawGhostsParams[i].Y - DrawParams.ScrollTop;
		}
		// The first targets are copied only after all four ghosts have their target points.
		SetGhostsTargetPoints();
		// The round opens in phase 2, with ghosts heading for their first target points.
		AttackPhase = 2;
	}

	/**
	 * Restores all four ghosts after a death without scripted moves: the count is 0,
	 * bFirstTargetIsReached stops the first-target chase in MoveGhosts, and AttackPhase 1 makes
	 * them chase PacMan-derived targets at once; GhostStartTimes keeps its score-scaled values.
	 */
	void ReInitGhosts() {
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

		AttackPhase = 1;

		// Both attack phase counters restart.
		dwCurAttackTime1 = 0;
		dwCurAttackTime2 = 0;
	}

	/**
	 * Fits as many cells as the screen allows after a 10-pixel margin, at most 29 by 15. For a 240
	 * by 320 screen with 16-pixel cells: 230 / 16 = 14 columns and 310 / 16 = 19 rows capped to
	 * 15, so FieldWidth 224, XLeft 8, YTop (320 - 240) / 2 = 40 and ScrollLeft (29 - 14 - 1) * 16
	 * >> 1 = 112.
	 */
	void InitDrawParams(int ScreenWidth, int ScreenHeight) {
		int XMax = ((ScreenWidth - 10) / CellSize);
		int YMax =  ((ScreenHeight -10) /CellSize);

		DrawParams.nSquaresX = XMax >= 29 ? 29 : XMax;
		DrawParams.nSquaresY = YMax >= 15 ? 15 : YMax;

		DrawParams.FieldWidth = DrawParams.nSquaresX * CellSize;
		DrawParams.FieldHeight = DrawParams.nSquaresY * CellSize;
		DrawParams.XLeft = (ScreenWidth - DrawParams.nSquaresX * CellSize) / 2;

		// A clipped height pins the field 15 pixels from the top instead of centring it.
		if(15 > DrawParams.nSquaresY) {
		 	DrawParams.YTop = 15;
		} else
			DrawParams.YTop = (ScreenHeight - DrawParams.nSquaresY * CellSize) / 2;

		if (DrawParams.nSquaresX != 29)
			DrawParams.ScrollLeft = (29 - DrawParams.nSquaresX - 1) * CellSize >> 1;
		else
			DrawParams.ScrollLeft = 0;
		if (DrawParams.nSquaresY != 15)
			DrawParams.ScrollTop = (PacMan.logY - DrawParams.nSquaresY - 1) * CellSize >> 1;
		else
			DrawParams.ScrollTop = 0;

		DrawParams.dwSparklesTicks = 0;

		// Each logical step is half a cell, so logical X 28 is pixel 224 with 16-pixel cells.
		DrawPacManParams.X = CellSize * PacMan.logX >> 1;
		DrawPacManParams.Y = CellSize * PacMan.logY >> 1;

		DrawPacManParams.ScreenX = DrawPacManParams.X - DrawParams.ScrollLeft;
		DrawPacManParams.ScreenY = DrawPacManParams.Y - DrawParams.ScrollTop;

		DrawPacManParams.prevX = DrawPacManParams.X;
		DrawPacManParams.prevY = DrawPacManParams.Y;

		DrawPacManParams.prevTickX = DrawPacManParams.X;
		DrawPacManParams.prevTickY = DrawPacManParams.Y;

		DrawPacManParams.phase = 0;
		DrawPacManParams.dwTicks = DrawParams.dwTicks;
		// MovePacMan's stopped branch starts PacMan moving once the clock has reached this tick.
		PacMan.dwCreationTime = DrawParams.dwTicks;
	}

	// sets up map
	void BuildMap(boolean bRefreshLeftPellets, boolean bRefreshRightPellets) {
		int i;
		// InitMap must come first because it allocates new map2 and map3; FindBasePoints then
		// clears the nest in both, and the pellets are ORed in afterwards so that clearing cannot
		// erase them.
		InitMap();
		FindBasePoints();

		CurPath = null;
		MinPath = null;
		// One slot per base point, so both are reallocated on every rebuild.
		CurPath = new long[nBasePoints];
		MinPath = new long[nBasePoints];
		MinPathLen = 57;

		if (bRefreshLeftPellets) {
			// paint left-side pellets
			int k = 0;
			for (i = 0; i < Pattern1.nSmallPellets; i++) {
				// Coordinates come in (X, Y) pairs in logical units, so k advances by two per
				// pellet.
				int X = Pattern1.SmallPelCoords[k++];
				int Y = Pattern1.SmallPelCoords[k++];
				int j = Y * 57 + X;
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
			// 255 marks that no fruit has been placed in that half yet.
			nFruits_Left = 255;
		}
		if (bRefreshRightPellets) {
			// paint right-side pellets, mirrored horizontally
			int k = 0;
			for (i = 0; i < Pattern2.nSmallPellets; i++) {
				// Mirroring maps logical X to 56 - X, so a pattern pellet at X 4 lands at 52.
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
		// The distance fields come from the new map3, so they are rebuilt last.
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

		// Index of the ghost's cell; the fill stops after the cell dequeued right after this one.
		ghostpos = ghostY * 57 + ghostX;

		// The target gets distance 1 in its low byte, keeping 0 for unfilled cells.
		dist_to_target[Y * 57 + X] |= nCurDist;
		// add the start point to the container.
		container[0] = (short) (Y * 57 + X);
		containerStart = 0;
		containerEnd = 1;

		while (containerStart < containerEnd && Flag) {
			int nIndex = container[containerStart++];
			// A neighbour gets one more than the cell it was reached from, in breadth-first order.
			nCurDist = (short) (dist_to_target[nIndex] + 1);

			laststep = ghostposfill ? true : false;
			ghostposfill = ghostpos == nIndex ? true : false;

			// Move left
			if ((map2[nIndex] & 1) != 0) {
				int nIndex2 = nIndex - 1;
				// Leaving column 0 to the left wraps to column 56 of the same row.
				if (nIndex % 57 == 0)
					nIndex2 += 57;
				// Only cells with a zero low byte are filled; walls carry 0xFF there, so they are
				// never entered.
				if ((dist_to_target[nIndex2] & uMask) == 0) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			// Move right
			if ((map2[nIndex] & 4) != 0) {
				int nIndex2 = nIndex + 1;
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
				// Rows wrap too: going up from row 0 lands in row 28, at index - 57 + 1653.
				if (nIndex < 57)
					nIndex2 += 1653;
				if (((dist_to_target[nIndex2] & uMask) == 0)) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			// Move down
			if ((map2[nIndex] & 2) != 0) {
				int nIndex2 = nIndex + 57;
				// Index 1596 is the start of row 28, the last row.
				if (nIndex >= 1596)
					nIndex2 -= 1653;
				if (((dist_to_target[nIndex2] & uMask) == 0)) {
					dist_to_target[nIndex2] |= nCurDist;
					container[containerEnd++] = (short) nIndex2;
				}
			}

			// laststep was taken from the previous dequeued cell, so the loop ends one cell after
			// the ghost's cell and farther cells stay unfilled.
			if (laststep) {
				Flag = false;
			}
		}
	}

	// Marks impassable cells as already filled and clears the distance of
	// passable ones
	void FillInitDist() {
		// Walls get 0xFF in the low byte so FillDist treats them as filled, and passable cells get
		// 0xFF00 with a zero low byte; dist_to_target_init keeps this state and is copied back at
		// the start of every FillDist.
		int nIndex = 0;
		for (int i = 0; i < 1653; i++) {
			if ((map3[nIndex] & 0x40) == 0) {
				dist_to_target[nIndex] = uMask;
				dist_to_target_init[nIndex] = uMask;
			} else {
				// uMask ^ 0xffff is 0xFF00, which as a short is -256.
				dist_to_target[nIndex] = (short) (uMask ^ 0xffff);
				dist_to_target_init[nIndex] = (short) (uMask ^ 0xffff);
			}
			nIndex++;
		}
	}

    /**
     * Advances PacMan by the time since his base tick: it scales his speed for tunnels, reverse
     * mode and turn points, eats items at cell centres, places fruits and starts half rebuilds,
     * applies a pending turn, stops him at walls, wraps him at the edges and finally derives his
     * logical cell from the pixel position.
     */
    void MovePacMan() {
        if (!bPacmanLocked) {
            // Open directions of the cell PacMan is on at the start of the frame; pending turns
            // and wall stops test this value.
            byte btOrigCell = map2[PacMan.logY * 57 + PacMan.logX];
            int nTurnLogX = PacMan.logX;
            int nTurnLogY = PacMan.logY;
            int nTurnX, nTurnY;
            // Only down and right look one cell ahead: the logical cell is the pixel divided by
            // half a cell, rounded down, so moving left or up PacMan already counts as in the cell
            // he is entering.
            switch (PacMan.Dir) {
                case 1:
                    ++nTurnLogY;
                    break;

                case 2:
                    ++nTurnLogX;
                    break;
            }

            // 57 wraps to -1 and is then held at 0; rows past 28 behave the same way.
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

                // Vertical moves in columns H1 and H2 are slowed.
                if ((PacMan.logX == H1 || PacMan.logX == H2)
                        && (PacMan.Dir == 1 || PacMan.Dir == 3))
                    Vel = PacmanVelCoeffs[0] * Vel / 65535;

                boolean FlagHC = false;
                int nHC = 0;
                for (int k = 0; k < nHorzCorridors; k++)
                    if (HorzCorridorY[k] == PacMan.logY) {
                        FlagHC = true;
                        nHC = k;
                        break;
                    }
                // In a corridor row, positions at or beyond the corridor ends count as tunnel,
                // where horizontal moves are slowed.
                if (FlagHC && (PacMan.logX <= HorzCorridorLeft[nHC]
                        || PacMan.logX >= HorzCorridorRight[nHC])
                        && (PacMan.Dir == 0 || PacMan.Dir == 2))
                    Vel = PacmanVelCoeffs[0] * Vel / 65535;

                if (bReverseMode)
                    Vel = PacmanVelCoeffs[1] * Vel / 65535;

                bPacmanIsTurning = false;

                // A turn point of 0 on either axis means none is tracked. Within one cell,
                // measured as a Manhattan pixel distance, of the last turn PacMan is slowed,
                // within half a cell he counts as turning, and beyond one cell the point is
                // dropped.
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
                        PacMan.prevTurnLogX = 0;
                        PacMan.prevTurnLogY = 0;
                    }
                }

                // The pending turn point found by UpdateState slows him in the same way; it is
                // kept until the turn happens.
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
                // A speed change rebases the interpolation so the new speed applies only from this
                // frame.
                if (PacMan.CurrentVel != Vel)
                    ResetPacMan();

                PacMan.CurrentVel = Vel;
                if (Vel > dwMaxMonsterVel)
                    dwMaxMonsterVel = Vel;

                int MapStep, MapStep2;
                // Pixels since the base tick: a speed of 80 pixels per second over 250 ms gives 20
                // pixels.
                MapStep = (int) ((long) Vel
                        * (DrawParams.dwTicks - DrawPacManParams.dwTicks) / 1000);
                MapStep2 = (int) ((long) Vel
                        * (DrawParams.dwTicks - DrawParams.dwPrevTicks) / 1000);

                // The position is the base point plus the step along Dir, not last frame's
                // position plus a delta, so rounding cannot build up.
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

                // True once the new position has reached or passed the centre of the current
                // logical cell in the direction of motion; only then are items eaten.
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

                    // Cnt is the number of cells to check: the current one, plus the next when
                    // moving down or right, or column 0 or row 0 at the wrap edge when moving left
                    // or up.
                    int Cnt = 1;
                    switch (PacMan.Dir) {
                        case 0:
                            // At the left edge of a full-width field, column 0 is checked before
                            // the wrap moves PacMan to the far side.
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
                            nNextLogY = PacMan.logY + 1;
                            nCurLogX = PacMan.logX;
                            if (nNextLogY > 28)
                                nNextLogY = 0;
                            btNextCell = (byte) (map3[nNextLogY * 57 + nCurLogX] & 0xBF);
                            Cnt = 2;
                            // When the pending turn point is on PacMan's row or the row above, the
                            // next cell is not eaten, since he will leave in the new direction.
                            if ((PacMan.logY == PacMan.nextTurnLogY + 1 || PacMan.logY == PacMan.nextTurnLogY)
                                    && PacMan.nextDir != -1)
                                Cnt = 1;
                            break;

                        case 2:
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

                    // n 0 is PacMan's own cell and n 1 the extra cell chosen above.
                    for (int n = 0; n < Cnt; n++) {
                        int nCurEatenPellets = 0;
                        int CurLogX = (n == 0) ? PacMan.logX : nCurLogX;
                        int CurLogY = (n == 0) ? PacMan.logY : nNextLogY;

                        byte btCell = (byte) (map3[CurLogY * 57 + CurLogX] & 0xBF);
                        if (btCell != 0) {
                            switch (btCell) {

                                case 1:
                                    // The tier check comes before eating: the 61st pellet finds 60
                                    // in tier 0, moves to tier 1 and scores 20; the tiers give 10,
                                    // 20, 30, 40 and then 50 points.
                                    if (nScoreIndex < 4) {
                                        if (nEatenPellets[nScoreIndex] == nEatenPelletsMax[nScoreIndex]) {
                                            nScoreIndex++;
                                            dwPointsForPellet += 10;
                                        }
                                    }

                                    if (CurLogX >= 29)
                                        nSmallPellets_Right--;
                                    else
                                        nSmallPellets_Left--;
                                    // Keeps only the passable flag, removing the item.
                                    map3[CurLogY * 57 + CurLogX] &= (byte) 0x40;
                                    // Only pellets set this, so only they enter LastEatenPellets
                                    // with their points.
                                    nCurEatenPellets = (byte) dwPointsForPellet;
                                    dwScore += dwPointsForPellet;
                                    Statistic.getInstance()
                                            .addPelletsScores((int) AppCanvas.ge.TimeSpend / 60000, (int) dwPointsForPellet);
                                    dwScoreFromDeath += dwPointsForPellet;
                                    dwTotalPointsForPellets += dwPointsForPellet;
                                    nEatenPellets[nScoreIndex]++;

                                    // Pellet points go to the first counter of the current
                                    // 15-second bucket.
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

                                    // Tick of this power pellet.
                                    dwReverseModeTicks = DrawParams.dwTicks;

                                    // A second power pellet during reverse mode restores a full
                                    // length from now: with 10000 ms total and 4000 elapsed, the
                                    // total becomes 14000, leaving 10000.
                                    if (!bReverseMode) {
                                        dwTotalReverseModeTicks = dwPowerPelletTicks;
                                        dwCurReverseModeTicks = 0;
                                    } else
                                        dwTotalReverseModeTicks = dwPowerPelletTicks
                                                + dwCurReverseModeTicks;
                                    // Ghosts already returning as eyes are left alone.
                                    for (int i = 0; i < nGhosts; i++)
                                        if (Ghosts[i].State != 3) {
                                            // A ghost not resting and still inside its
                                            // nest-leaving window gets a new leaving time: the
                                            // time elapsed so far plus its pixel distance to
                                            // column 28 at the reduced speed PacmanVelCoeffs[1] *
                                            // Vel.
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
                                            // A ghost already out of the nest reverses (Dir ^ 2
                                            // swaps 0 with 2 and 1 with 3) and snaps to its cell,
                                            // unless it is in column 28 at row 24 or 25 heading up
                                            // or is already resting.
                                            if (DrawParams.dwTicks
                                                    - Ghosts[i].dwCreationTime > Ghosts[i].dwStartTicks
                                                    + Ghosts[i].dwTimeToLeaveNest
                                                    && (Ghosts[i].logX != 28 || (Ghosts[i].logY != 24 && Ghosts[i].logY != 25)
                                                    || Ghosts[i].Dir != 3)
                                                    && Ghosts[i].State != 2) {
                                                Ghosts[i].Dir ^= 2;
                                                ResetGhost(i, true);
                                            }
                                            // Every ghost not in state 3 gets the same rest length
                                            // and elapsed rest, so their rests end together.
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
                                    // Fruits at column 22 use the left index and all others the
                                    // right one; the third left fruit scores 1400.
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

                                    // Fruit points go to the second counter of the bucket.
                                    Stat[(int) (dwGameTime / dwStatGranularity)*3 + 1] += dwPointsForFruit;
                                    break;
                            }
                        }
                        // The last-eaten list is updated once per frame, after the last checked
                        // cell.
                        if (n == Cnt - 1) {
                            if (nPellets < 8)
                                nPellets++;

                            // A pellet shifts the list left and writes PacMan's cell and the
                            // points as the newest entry; without one, a newest entry away from
                            // his cell is shifted out and blanked.
                            if (nCurEatenPellets > 0) {
                                for (int i = 0; i < 7; i++)
                                    for (int j = 0; j < 3; j++)
                                        LastEatenPellets[i][j] = LastEatenPellets[i + 1][j];

                                LastEatenPellets[nPellets - 1][0] = (byte) PacMan.logX;
                                LastEatenPellets[nPellets - 1][1] = (byte) PacMan.logY;
                                LastEatenPellets[nPellets - 1][2] = (byte) nCurEatenPellets;
                            } else if (nPellets > 0
                                    && (LastEatenPellets[nPellets - 1][0] != PacMan.logX || LastEatenPellets[nPellets - 1][1] != PacMan.logY)) {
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
                        // The nFruits_Right == 255 test places the fruit once per refill;
                        // nFruits_Right 1 then marks it as on the board.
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

                    // nFruits_Left reaches 0 when the fruit at column 22, placed after the right
                    // half was cleared, is eaten; the right half is then rebuilt and revealed by a
                    // sweep moving right.
                    if (nFruits_Left == 0 && WaveDir != 2) {
                        // A leftward sweep still running is finished first by copying columns 0 up
                        // to its last position.
                        if (WaveDir == 1)
                            ProcessChangeMaps(0, prevWaveLogX, 0, prevWaveX);
                        nFruits_Left = 255;
                        WaveDir = 2;
                        // The sweep starts at pixel (16 * 24 + 1) >> 1 = 192, logical column 23.
                        WaveX = prevWaveX = (CellSize * 24 + 1) >> 1;
                        WaveLogX = prevWaveLogX = 23;
                        // This change's map and pattern ids come from the next right-hand row of
                        // ChangeMapsMatr.
                        nMap2 = ChangeMapsMatr[nRightMatrLine * 7 + 3];
                        nPattern2 = ChangeMapsMatr[nRightMatrLine * 7 + 4];
                        DrawParams.nTransition = nRightMatrLine;
                        nRightMatrLine++;
                        nRightMapsChanged++;
                        // Once every scenario item has been used, the right cursor stays at
                        // pScenario.nItems.
                        if (nRightMapsChanged == pScenario.nItems)
                            nRightMatrLine = pScenario.nItems;
                        DrawParams.nCenterPalID = DrawParams.nLeftPalID;

                        // BuildMap allocates a new map3, so keeping this reference preserves the
                        // old array for the merge.
                        pOldMap3 = map3;
                        pScenario.LoadPattern(nPattern2, 29, 15, Pattern2);
                        nSmallPellets_Right = Pattern2.nSmallPellets;
                        nBigPellets_Right = Pattern2.nBigPellets;
                        BuildMap(false, true);

                        // The freshly built map3 is copied before the merge below changes it.
                        pNewMap3 = new byte[57 * 29];
                        System.arraycopy(map3, 0, pNewMap3, 0, 57 * 29);

                        // The rebuilt right half keeps its new high bits, including the passable
                        // flag, but shows the old items; columns 0..27 keep the old map and column
                        // 28 keeps the new value.
                        for (int i = 0; i < 29; i++) {
                            for (int j = 29; j < 57; j++) {
                                map3[i * 57 + j] &= 0xF0;
                                map3[i * 57 + j] |= (pOldMap3[i * 57 + j] & (byte) 0xBF);
                            }

                            for (int j = 0; j < 28; j++) {
                                map3[i * 57 + j] = pOldMap3[i * 57 + j];

                            }
                        }
                        // Ghosts restart from their first target on the new maze.
                        SetGhostsTargetPoints();
                    }

                    // Mirror case: the fruit at column 34 was placed after the left half was
                    // cleared, so the left half is rebuilt behind a sweep moving left from column
                    // 33.
                    if (nFruits_Right == 0 && WaveDir != 1) {
                        // A rightward sweep still running is finished first by copying from its
                        // position to column 56.
                        if (WaveDir == 2)
                            ProcessChangeMaps(prevWaveLogX, 57, prevWaveX,
                                    (CellSize * 29));
                        nFruits_Right = 255;
                        WaveDir = 1;
                        WaveX = prevWaveX = (CellSize * 34 + 1) >> 1;
                        WaveLogX = prevWaveLogX = 33;
                        nMap1 = ChangeMapsMatr[nLeftMatrLine * 7 + 3];
                        nPattern1 = ChangeMapsMatr[nLeftMatrLine * 7 + 4];
                        DrawParams.nTransition = nLeftMatrLine;
                        nLeftMatrLine++;
                        nLeftMapsChanged++;
                        // After pScenario.nItems left changes, the left cursor starts over at row
                        // 0.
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
                        // The rebuilt left half keeps its new passable bits with the old items,
                        // columns 29..56 keep the old map and column 28 keeps the new value.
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

                // Contact with ghosts is checked after every move.
                CheckEating();

                // With a narrow view the pixel X wraps modulo 29 cells, 464 pixels at 16, and the
                // base point moves with it so the step is unchanged.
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

                // A pending turn is taken only if its bit is open in the cell PacMan started the
                // frame on.
                if (PacMan.nextDir != -1)
                    if (((1 << PacMan.nextDir) & btOrigCell) != 0) {
                        boolean CanChange = false;

                        int Dist = 0;
                        // CanChange is true once the cell centre is reached or passed, and Dist is
                        // the overshoot past it in pixels.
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

                        // Turning while going down column 28 at or above row 10 is refused, which
                        // keeps PacMan out of the nest entrance.
                        if (PacMan.logX == 28 && PacMan.logY <= 10
                                && PacMan.Dir == 1) {
                            CanChange = false;
                            DrawParams.dwSparklesTicks = 0;
                        }

                        if (CanChange) {

                            PacMan.Dir = PacMan.nextDir;
                            PacMan.nextDir = -1;

                            // The cell ahead becomes the previous turn point, so the turn slowdown
                            // lasts until PacMan is a cell past it.
                            PacMan.prevTurnLogX = nTurnLogX;
                            PacMan.prevTurnLogY = nTurnLogY;

                            PacMan.nextTurnLogX = 0;
                            PacMan.nextTurnLogY = 0;

                            int[] MTASData = new int[3];
                            MTASData[0] = PacMan.Dir;
                            MTASData[1] = PacMan.logX;
                            MTASData[2] = PacMan.logY;

                            // MoveToAvailableSquare may push a position next to the nest outward;
                            // its result is not used here.
                            MoveToAvailableSquare(MTASData, true);

                            PacMan.Dir = MTASData[0];
                            PacMan.logX = MTASData[1];
                            PacMan.logY = MTASData[2];

                            // PacMan snaps to the cell centre and the new direction starts from
                            // there.
                            X = DrawPacManParams.X = X1;
                            Y = DrawPacManParams.Y = Y1;

                            // With an overshoot, turning left or up moves him into the previous
                            // logical cell, as the pixel rounding would, wrapping -1 to 56 or 28.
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

                            // Every base value is set to now, so the next frame starts from the
                            // centre; the return skips wall and edge handling for this frame.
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
                            return;
                        }
                    } else {
                        // A pending turn that is not yet possible builds up sparkle time;
                        // bLeftSparkles is true when the requested direction is Dir + 1, wrapping
                        // 3 to 0.
                        DrawParams.dwSparklesTicks += DrawParams.dwTicks
                                - DrawParams.dwPrevTicks;
                        int LeftDir = (PacMan.Dir == 3) ? 0
                                : PacMan.Dir + 1;
                        DrawParams.bLeftSparkles = (PacMan.nextDir == LeftDir);
                    }

                // 0xD clears bit 2, down, so PacMan cannot move down from logical (28, 10) into
                // the nest entrance.
                if (PacMan.logX == 28 && PacMan.logY == 10
                        && (PacMan.nextDir == 1 || PacMan.Dir == 1
                        && PacMan.nextDir == -1))
                    btOrigCell &= 0xD;

                // Coming down column 28 onto row 10 he is held at that row; with a turn pending
                // the overshoot is moved onto the X axis, otherwise he stops there.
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

                // If the direction is closed and the centre is crossed this frame, previous pixel
                // on one side and new pixel on the other, PacMan is set on the centre and stops.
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
                        // A full-width field wraps left from pixel 0 to 448, right from 448 to 0,
                        // down from 224 to 0 and up from 0 to 224 with 16-pixel cells; base point
                        // and tick restart there.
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

                // prev keeps last frame's pixel for the centre-crossing tests; when stopped both
                // are the same.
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

                // 2 * (X + 8) / 16 - 1 is X / 8 rounded down for X of 0 or more, so X 100 gives
                // 12; 57 and above wrap by subtracting 58, and negatives become 0.
                PacMan.logX = 2 * (DrawPacManParams.X + ((CellSize + 1) >> 1))
                        / CellSize - 1;
                if (PacMan.logX > 56)
                    PacMan.logX -= (58);
                if (PacMan.logX < 0)
                    PacMan.logX = 0;

                PacMan.logY = 2 * (DrawPacManParams.Y + ((CellSize + 1) >> 1))
                        / CellSize - 1;
                if (PacMan.logY > 28)
                    PacMan.logY -= (30);
                if (PacMan.logY < 0)
                    PacMan.logY = 0;

                // With ForceMoveFromNest true, a position next to the nest is pushed outward and
                // one in a wall is moved to the nearest nonzero cell along the row or column.
                int[] MTASData = new int[3];
                MTASData[0] = PacMan.Dir;
                MTASData[1] = PacMan.logX;
                MTASData[2] = PacMan.logY;

                boolean MovableFromHere = MoveToAvailableSquare(MTASData,
                        true);

                PacMan.Dir = MTASData[0];
                PacMan.logX = MTASData[1];
                PacMan.logY = MTASData[2];

                // When the cell is not a plain passable one, PacMan snaps to its centre with every
                // base reset, and at logical (28, 10) he faces down and stops.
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

                    if (PacMan.logX == 28 && PacMan.logY == 10) {
                        PacMan.Dir = 1;
                        PacMan.Stopped = true;
                    }
                }
                // ScreenX uses X1 and Y1, the cell centre last computed in this frame, not the
                // pixel position; UpdateState recomputes it from the pixel after moving.
                DrawPacManParams.ScreenX = X1 - DrawParams.ScrollLeft;
                DrawPacManParams.ScreenY = Y1 - DrawParams.ScrollTop;
            } else {
                // Stopped: a requested direction other than the current one builds sparkle time as
                // above.
                if (PacMan.Dir != PacMan.nextDir && PacMan.nextDir != -1) {
                    DrawParams.dwSparklesTicks += DrawParams.dwTicks
                            - DrawParams.dwPrevTicks;
                    int LeftDir = (PacMan.Dir == 3) ? 0
                            : PacMan.Dir + 1;
                    DrawParams.bLeftSparkles = (PacMan.nextDir == LeftDir);
                }

                // Right after InitDrawParams both ticks equal dwCreationTime, so once the clock
                // reaches it PacMan starts moving left.
                if (DrawParams.dwTicks - PacMan.dwCreationTime >= 0
                        && DrawPacManParams.dwTicks - PacMan.dwCreationTime <= 0) {
                    PacMan.Dir = 0;
                    PacMan.Stopped = false;
                }
                // While stopped, the base point and tick follow the clock so a later start has no
                // jump.
                DrawPacManParams.prevTickX = X;
                DrawPacManParams.prevTickY = Y;
                DrawPacManParams.dwTicks = DrawParams.dwTicks;
                // A ghost can still catch a stopped PacMan.
                CheckEating();
            }
        }
    }

	/**
	 * Advances one ghost by the time since its base tick: wakes it when its start delay ends,
	 * picks its speed from its state, handles tunnel wraps, nest leaving and returning, and at
	 * intersections chooses a direction by script, distance field or chance, then settles its
	 * logical cell and any blocked direction.
	 */
	void MoveOneGhost(int iGhost) {
		try {

			int Vel = 0;
			int _X = DrawGhostsParams[iGhost].prevX,
					_Y = DrawGhostsParams[iGhost].prevY;
			// Open directions of the ghost's cell before moving; the direction choice and the nest
			// bounce read this value.
			byte tmp = map2[57 * Ghosts[iGhost].logY + Ghosts[iGhost].logX];

			// Is it time to create the ghost?
			if (Ghosts[iGhost].State == 0
					&& DrawParams.dwTicks - Ghosts[iGhost].dwCreationTime > Ghosts[iGhost].dwStartTicks) {
				// create and...
				Ghosts[iGhost].State = 1;
				Ghosts[iGhost].dwCurAttackTicks = 0;

				// start leaving nest
				int X1 = (CellSize * 28) >> 1, Y1 = (CellSize * 12) >> 1, dist = 0;
				// On waking, the time to leave the nest is the Manhattan pixel distance to the
				// centre of logical (28, 12) at attack speed, and the entrance time is 12 pixels,
				// three quarters of a cell, at entrance speed.
				dist += (X1 > DrawGhostsParams[iGhost].X) ? X1
						- DrawGhostsParams[iGhost].X : DrawGhostsParams[iGhost].X - X1;
				dist += (Y1 > DrawGhostsParams[iGhost].Y) ? Y1
						- DrawGhostsParams[iGhost].Y : DrawGhostsParams[iGhost].Y - Y1;

				Ghosts[iGhost].dwTimeToLeaveNest = (dist * 1000)
						/ ((PacMan.Velocity * GhostVelCoeffs[0]) / 65535);
				Ghosts[iGhost].dwTimeToPassEntrance = (CellSize * 3 * 1000)
						/ (4 * ((PacMan.Velocity * GhostVelCoeffs[3]) / 65535));
				// The ghost first heads toward column 28: right if left of it, up if in it, left
				// otherwise.
				Ghosts[iGhost].Dir = (X1 > DrawGhostsParams[iGhost].X) ? 2
						: ((X1 == DrawGhostsParams[iGhost].X) ? 3 : 0);

				ResetGhost(iGhost, false);
			}

			// Is Ghost in nest area?
			boolean bGhostInNest = (Ghosts[iGhost].logX >= 24
					&& Ghosts[iGhost].logX <= 32 && Ghosts[iGhost].logY >= 13 && Ghosts[iGhost].logY <= 15) ? true
					: false;
			// The nest area is logical columns 24..32 of rows 13..15 plus column 28 of rows
			// 11..13.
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
			// Speeds are fractions of PacMan.Velocity, except in state 0 where the ghost's own
			// Velocity0 is used.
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
			// The axis across the motion is pinned to the cell centre: X for vertical directions,
			// Y for horizontal ones.
			if (!((Ghosts[iGhost].Dir & 1) == 0))
				_X = X1;
			if (!((Ghosts[iGhost].Dir & 1) == 1))
				_Y = Y1;
			boolean bScroll = false;
			// delta1 is the pixel step since the base tick; it may grow by at most MaxDelta per
			// call, so a long frame cannot throw the ghost forward.
			int delta1, prevDelta = Ghosts[iGhost].delta1;
			delta1 = (int) ((Vel * (DrawParams.dwTicks - DrawGhostsParams[iGhost].dwTicks)) / 1000);
			Ghosts[iGhost].delta1 = delta1;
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
				// Leaving column 0 of a corridor row to the left wraps 28 cells right; in a
				// narrower view the modulo handling below takes over.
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
				// Vertical tunnels exist only in columns H1 and H2: leaving row 28 downward wraps
				// 14 cells up, and leaving row 0 upward wraps down.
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

				// A wrap counts one square of travel, and the logical cell is derived again
				// because the position jumped.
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
				// Same rounding and wrap as for PacMan: 57 or more subtracts 58, and negatives
				// become 0.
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
					// In a narrow view positions wrap modulo 29 cells wide and 15 cells high,
					// moving base point and pixel together.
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
					// Inside the leaving window, a ghost heading sideways that reaches or passes
					// column 28 is put on it, turns up and restarts its base there.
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
					// Edge-triggered: the previous tick was before the leaving time and this one
					// is at or after it, so this runs once; the entrance time becomes the pixel
					// distance up to row 10 at entrance speed.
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
					// Once the entrance time has also passed, the ghost switches to attack speed.
					Ghosts[iGhost].bPassingEntrance = false;
					ResetGhost(iGhost, false);
				}

				// ghost going home targets the square above the nest entrance
				if (Ghosts[iGhost].State == 3) {
					Ghosts[iGhost].targetX = 28;
					Ghosts[iGhost].targetY = 10;
					if (Ghosts[iGhost].MoveToNest) {
						// The target is (28, 10) in every branch; MoveToNest is cleared only when
						// the ghost crosses column 28 in row 18.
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

				// prevDir lets the code below tell whether a new direction was chosen.
				int prevDir = Ghosts[iGhost].Dir;

				// if ghost is not in its initial state
				if (Ghosts[iGhost].State != 0) {

					boolean bPacmanInNest;
					int _logX, _logY;
					byte tmp2;

					// PacMan counts as in the nest by the same area test as the ghosts.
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

					// Outside the nest the look-ahead cell follows PacMan's rule: one cell further
					// only for down and right.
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
						// The look-ahead cell's open directions and turning flag decide where the
						// ghost may go next.
						tmp2 = map2[_logY * 57 + _logX];

						// count reaching the centre of the next square
						switch (Ghosts[iGhost].Dir) {
						// ChangingDir counts the frames in which the look-ahead centre has been
						// reached; a choice is made only when it is exactly 1, once per
						// intersection, and it is cleared when the ghost leaves a turning cell.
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
						// Inside the nest the current cell is used and no intersection choice is
						// made.
						tmp2 = tmp;
						Ghosts[iGhost].ChangingDir = 0;
					}
					chooseDir: {
						// An intersection choice needs the 0x40 turning flag on the look-ahead
						// cell.
						if ((tmp2 & 0x40) != 0 && Ghosts[iGhost].ChangingDir == 1) {
							// ghost is at an intersection and chooses its new direction
							boolean bUseInitDir = false;

							// While bAddTurn is set, each intersection uses one scripted
							// direction: dwPoints counts them, and pInitialDir[dwPoints - 1]
							// applies while dwPoints is at most nInitialDirs in state 1.
							if (Ghosts[iGhost].bAddTurn) {
								Ghosts[iGhost].dwPoints++;
							}

							// while leaving the nest, the ghost turns according to its
							// initial directions
							if (Ghosts[iGhost].dwPoints <= Ghosts[iGhost].nInitialDirs
									&& Ghosts[iGhost].bAddTurn
									&& Ghosts[iGhost].State == 1) {
								Ghosts[iGhost].Dir = Ghosts[iGhost].pInitialDir[Ghosts[iGhost].dwPoints - 1];
								bUseInitDir = true;
								if (Ghosts[iGhost].dwPoints < Ghosts[iGhost].nInitialDirs)
									Ghosts[iGhost].bAddTurn = false;
								Ghosts[iGhost].bBeforeLeavingNest = false;
							}
							// select new direction
							if (!bUseInitDir || Ghosts[iGhost].State != 1) {
								// The default choice is Dir + 1 in index order, or its opposite if
								// closed in the current cell: Dir 2 gives 3 (up), or 1 (down) if
								// up is closed.
								MinPathLen = 57;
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
									// A squared pixel distance below 16900 means within 130 pixels
									// of PacMan; there a ghost whose scripted points are done and
									// whose Random flag is set moves by chance.
									int dist = (DrawPacManParams.X - DrawGhostsParams[iGhost].X)
											* (DrawPacManParams.X - DrawGhostsParams[iGhost].X)
											+ (DrawPacManParams.Y - DrawGhostsParams[iGhost].Y)
											* (DrawPacManParams.Y - DrawGhostsParams[iGhost].Y);
									if (dist < 16900)
										bMoveToTarget = false;
								}

								// if ghost is moving to its nest, and got to logX=28 and
								// logY=10, then allow it to pass nest
								if (Ghosts[iGhost].State == 3
										&& _logX == 28 && _logY == 10) {
									// Eyes reaching (28, 10) turn down into the nest at the
									// Velocity1 speed stored in Velocity3; prevDir -1 makes the
									// turn count as new.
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
										// After more than MaxGhostDistance squares in one
										// direction the default turn is kept, forcing a change.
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
											// Targets inside the nest area are replaced by the
											// entrance cell (28, 10), so the fill starts outside.
											Ghosts[iGhost].targetX = 28;
											Ghosts[iGhost].targetY = 10;
										}

										// fill dist_to_target array
										if (_logX != Ghosts[iGhost].targetX
												|| _logY != Ghosts[iGhost].targetY)
											FillDist(Ghosts[iGhost].targetX, Ghosts[iGhost].targetY,
													Ghosts[iGhost].logX, Ghosts[iGhost].logY);

										// Tries directions from Dir onward in index order,
										// skipping closed ones, the reverse and down at the
										// entrance; iMin ends as the last of them whose neighbour,
										// with wrap at the grid edges, has a smaller distance than
										// the look-ahead cell.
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
											// At the target itself no direction is compared and
											// the default choice stays.
											if (_logX == Ghosts[iGhost].targetX
													&& _logY == Ghosts[iGhost].targetY)
												break;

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
												if (_logY == 28)
													nIndex2 -= 1653;
												break;
											case 2:
												nIndex2 += 1;
												if (_logX == 56)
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

									// The random choice counts the open directions of the
									// look-ahead cell, minus one at the entrance, then takes the
									// i-th open direction that is not the reverse of Dir; with two
									// or fewer, i is 1.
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
									// If the loop runs out, k is 4, which the invalid-direction
									// check below replaces.
									iMin = k;
								}

								if (Ghosts[iGhost].State != 3) {
									// if an invalid direction has been selected, take the
									// first open direction starting from prevDir
									if (iMin < 0 || iMin > 3) {
										// Falls back to the first direction open in the current
										// cell, starting at prevDir and wrapping after 3.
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
							// Eyes in the nest count as home at once in row 14 away from both
							// column 28 and their own column; otherwise when they cross their
							// birth row in their own column.
							if (bGhostInNest
									&& Ghosts[iGhost].logY == 14
									&& !(Ghosts[iGhost].logX == 28 || (Ghosts[iGhost].logX == Ghosts[iGhost].initLogX))) {
								_Flag = true;
							}
							if ((Ghosts[iGhost].logX == Ghosts[iGhost].initLogX
									&& DrawGhostsParams[iGhost].prevY <= ((Ghosts[iGhost].initLogY * CellSize) >> 1)
									&& _Y >= ((Ghosts[iGhost].initLogY * CellSize) >> 1)) || _Flag) {
								// Home: back to state 0 with the original start delay counted from
								// now, Velocity3 at twice Velocity1, history and timers cleared,
								// placed on the birth cell.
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
								// Eyes coming down column 28 to row 13 stop at row 13 when born
								// elsewhere, become state 0 at once when born in column 28 above
								// row 14, and otherwise turn toward the birth column.
								if (Ghosts[iGhost].logX == 28
										&& Ghosts[iGhost].State == 3
										&& Ghosts[iGhost].Dir == 1
										&& _Y >= ((CellSize * 13) >> 1)) {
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
										// The start delay is the time to fall to the bottom: for
										// birth row 13, (16 - 13) >> 1 = 1 cell, 16 pixels, at
										// Velocity0.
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
										// Leaves the whole choice block, skipping the turns below.
										break chooseDir;
									}
									// From row 13 the ghost turns toward its birth column.
									if (Ghosts[iGhost].initLogX < 28)
										Ghosts[iGhost].Dir = 0;
									if (Ghosts[iGhost].initLogX > 28)
										Ghosts[iGhost].Dir = 2;
									if (Ghosts[iGhost].initLogX == 28)
										Ghosts[iGhost].Dir = 1;
								} // end of vertical entering of nest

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
									// Crossing the birth column in row 13 snaps the ghost onto it
									// and turns it down.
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
							// Ghost and PacMan both in the nest in state 1: in the same column the
							// ghost moves vertically toward him; otherwise it goes down while
							// above row 13, then sideways toward him.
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
							// Between intersections the direction stays.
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
							// The pixel distance from the look-ahead centre is carried onto the
							// new axis: centre X 200 with the ghost at 203 turning down puts it at
							// X 200, 3 pixels below the centre's Y.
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

						// A new direction restarts the straight-run count and the base point.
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
							case 0:
								// In state 1 the logical squares covered are added, plus 57
								// columns or 29 rows when the position wrapped: moving left from
								// column 1 to 55 adds 1 + 57 - 55 = 3.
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

				// The new pixel position is stored, keeping the previous one for the crossing
				// tests.
				DrawGhostsParams[iGhost].prevX = DrawGhostsParams[iGhost].X;
				DrawGhostsParams[iGhost].prevY = DrawGhostsParams[iGhost].Y;
				DrawGhostsParams[iGhost].X = _X;
				DrawGhostsParams[iGhost].Y = _Y;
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
				// Same conversion and wrap as above.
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
					// Leaving a turning cell ends the intersection so the next one can trigger a
					// choice.
					if ((tmp & 0x40) == 0 && !bGhostInNest) {
						Ghosts[iGhost].ChangingDir = 0;
					}
				}

				// a ghost in initial state bounces inside the nest: at a wall, or on
				// entering a row up to 12, it snaps to the square and reverses
				if (Ghosts[iGhost].State == 0) {
					// State 0 ghosts bounce inside the nest: on a closed direction, or on entering
					// row 12 or above, their base goes to the centre of the cell they started the
					// frame in, they stay at row 13 or below and reverse.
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
				// Outside the nest and not as eyes, a position next to the nest is pushed outward.
				boolean moved = MoveToAvailableSquare(MTASData, (!bGhostInNest && Ghosts[iGhost].State != 3));
				Ghosts[iGhost].Dir = MTASData[0];
				Ghosts[iGhost].logX = MTASData[1];
				Ghosts[iGhost].logY = MTASData[2];

				// we have failed to choose a square; hence we must start in any
				// direction we can
				if (!moved) {
					// A failed move snaps the ghost onto the cell that was returned.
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
				// Going down at (28, 10) counts as blocked except for eyes.
				if (Ghosts[iGhost].logY == 10 && Ghosts[iGhost].logX == 28
						&& Ghosts[iGhost].State != 3
						&& Ghosts[iGhost].Dir == 1)
					Flag = true;

				// Blocked outside the nest after a failed move or at a reached centre: take the
				// first open direction from Dir onward, skipping down at the entrance, snap and
				// end the call.
				if (Flag && (!moved || Ghosts[iGhost].ChangingDir != 0)
						&& !bGhostInNest) {
					// take the first open direction starting from the current one
					Dir1 = i = 0;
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
					// Blocked in column 28 after a failed move: head up.
					Ghosts[iGhost].Dir = 3;
					ResetGhost(iGhost, true);
					{
						Ghosts[iGhost].Distance = 0;
					}
				}

				// A direction outside 0..3 is replaced by the first open one from 0.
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
			// Exceptions are printed and the ghost keeps whatever state was reached.
			e.printStackTrace();
		}
	}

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
        // Sets targets for state 1 ghosts while PacMan is outside the nest, then moves each ghost
        // and records positions of ghosts outside the nest; nothing happens while ghosts are
        // locked.
        if (bGhostsLocked) {
            return;
        }

        // directions open at Pac-Man's current tile
        TileMdirMap = map2[PacMan.logY * 57 + PacMan.logX];

        // is Pacman in nest
        if ((PacMan.logX >= 24 && PacMan.logX <= 32
                && PacMan.logY >= 13 && PacMan.logY <= 15)
                || (PacMan.logX == 28 && PacMan.logY >= 11 && PacMan.logY <= 13)) {
            bPacmanInNest = true;
        } else {
            bPacmanInNest = false;
        }

        // calculate ghost targets
        // blinky
        if (Ghosts[0].State == 1 && !bPacmanInNest) {
            // Ghost 0 targets PacMan's cell in phase 1 and its first target point in phase 2.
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
                // Ghost 1 targets a point 6 steps ahead of PacMan along the maze: it starts in his
                // direction, or a side direction if that is closed at his cell, and follows
                // corridors without reversing; PacMan at (20, 22) facing right in an open row
                // gives (26, 22).
                j = PacMan.Dir;
                if (((1 << j) & TileMdirMap) == 0) {
                    if (++j == 4) {
                        j = 0;
                    }
                    if (j == 1 && Ghosts[1].targetX == 28 && Ghosts[1].targetY == 10) {
                        j = 3;
                    }
                    if (((1 << j) & TileMdirMap) == 0) {
                        j ^= 2;
                    }
                }
                // At each step a closed direction is replaced by the first open one, skipping the
                // reverse and down at the entrance; if none is left, j becomes 4 and the default
                // case leaves the point where it is.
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
                        j = k;
                    }
                    switch (j) {
                        case 0:
                            Ghosts[1].targetX--;
                            if (Ghosts[1].targetX < 0) {
                                Ghosts[1].targetX = 56;
                            }
                            break;
                        case 1:
                            Ghosts[1].targetY++;
                            // Stepping down onto row 28 or right onto column 56 wraps to 0.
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
                // Ghost 2 walks the same way from the direction opposite to PacMan's, giving a
                // point 6 steps behind him.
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
            // Ghost 3 targets like ghost 0.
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
                // While scripted points remain, the ghost targets its current first target;
                // reaching it advances to the next pair and sets bAddTurn so the next intersection
                // takes a scripted direction, and after nInitialDirs points the targets above
                // apply.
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
            // Eyes always target the entrance cell.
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
                // AddPos records the draw position only outside the nest.
                Ghosts[ghost].AddPos(DrawGhostsParams[ghost]);
            }
        } // move ghosts according to there targets

    } // MoveGhosts



    // check did pacman eat a ghost
    void CheckEating() {
        int dx, dy, minR;
        int i, j, ghost;

        // For each ghost within CollisionRadius by squared pixel distance, an attacking ghost
        // kills PacMan and a resting one is eaten; eyes are skipped. With radius 10, dx 6 and dy 8
        // give 100, which still counts as contact.
        for (ghost = 0; ghost < nGhosts; ghost++) {
            if (Ghosts[ghost].State == 3) {
                continue;
            }
            dx = DrawPacManParams.X - DrawGhostsParams[ghost].X;
            dy = DrawPacManParams.Y - DrawGhostsParams[ghost].Y;
            minR = dx * dx;
            minR += dy * dy;
            if (minR > CollisionRadius * CollisionRadius) {
                continue;
            }

            // Death needs motion on the same axis, (Dir + PacMan.Dir) even, or a stopped PacMan;
            // an attacking ghost met crosswise ends the check for this call without harm.
            if (Ghosts[ghost].State == 1) {
                // Pac-Man dies
                if (((Ghosts[ghost].Dir + PacMan.Dir) & 1) == 0 || PacMan.Stopped) {
                    // kill Pac-Man
                    Lock(false);
                    // Lock(false) freezes play while game time runs on; effect 1 lasts 95 frames
                    // before UpdateState restores the ghosts.
                    PrevNCycles = 0;
                    nEffect = 1;
                    nEffectFrames = 95;
                    nCurFrames = 0;
                    // Lives drop only from 0 or more, so the lowest value is -1.
                    if (PacMan.nLives >= 0) {
                        PacMan.nLives--;
                    }
                    nLostLives++;
                    // reset pellet eating calculation
                    nEatenGhosts = 0;
                    // A death resets the pellet tiers, the last-eaten list and reverse mode, and
                    // clears the pending key.
                    nPellets = 0;
                    for (i = 0; i < LAST_EATEN_PELLETS_NUM; i++) {
                        for (j = 0; j < 3; j++) {
                            LastEatenPellets[i][j] = 127;
                        }
                    }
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
                // The eaten ghost becomes eyes; MoveToNest is set when its Manhattan distance in
                // logical cells to (28, 10) exceeds 2, and it snaps to its cell.
                Ghosts[ghost].State = 3;
                // calculate here move to nest direction
                if (Ghosts[ghost].logX > 28) {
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
                dwPointsForGhost = nEatenGhosts * 400;
                if (nEatenGhosts > 8) {
                    dwPointsForGhost = 3200;
                }
                dwPointsForLastEatenGhost = dwPointsForGhost;
                // add points

                dwScore += dwPointsForGhost;


                Statistic.getInstance().addGhostsScores((int) AppCanvas.ge.TimeSpend / 60000, (int) dwPointsForGhost);
                dwScoreFromDeath += dwPointsForGhost;
                dwTotalPointsForGhosts += dwPointsForGhost;
                // add stat
                Stat[((int) (dwGameTime / dwStatGranularity)) * 3 + 2] += dwPointsForGhost;
                // lock before show effect
                Lock(false);
                // show reward points
                nEffect = 2;
                // Play freezes for 20 frames to show the reward.
                nEffectFrames = 20;
                nCurFrames = 0;
            }
        }
    }

	/**
	 * Handles one event or one frame. While PacMan is locked it counts down the effect and,
	 * without an event, advances game time and the sweep; a key event (type 1) records the
	 * requested direction; a null event runs a full frame.
	 */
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
				// An effect ends once its frame count passes nEffectFrames; after a death the
				// ghosts are restored and the locked span is subtracted from their ticks,
				// cancelling the shift Unlock(true) adds next.
				if (nCurFrames > nEffectFrames)	{
					switch (nEffect) {
					case 1:
						ReInitGhosts();
						for (i=0; i<nGhosts; i++) {
							DrawGhostsParams[i].dwTicks -= (DrawParams.dwTicks - dwPacmanLockTime);
							DrawGhostsParams[i].dwPrevTicks -= (DrawParams.dwTicks - dwPacmanLockTime);
						}

						// PacMan's base returns to his current point and the lock tick, which
						// Unlock(false) then moves to now.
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

				// Without an event, locked frames still advance game time unless it is stopped,
				// and keep a running sweep going.
				if (pEvent == null) {
					if (!bStopGameTime)
						dwGameTime = (dwGameTime + (DrawParams.dwTicks - DrawParams.dwPrevTicks));

					if (WaveDir != 0)
						ProcessWave();

					return;
				}
			}

			// Key events are handled even while locked.
			if (pEvent != null) {
				switch (pEvent.type) {
				case 1:
					tmp = map2[PacMan.logY*57+PacMan.logX];

					prevDir = PacMan.Dir;

					PacMan.nextDir = 0;
					// KeyPressed is expected to be one map2 direction bit; the loop turns it into
					// its bit index, so 4 (right) gives nextDir 2.
					tmp2 = (int)pEvent.KeyPressed;

					logX = PacMan.logX;
					logY = PacMan.logY;

					// The scan starts from the cell ahead, by the same down and right rule as
					// MovePacMan.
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

					if (logX > 56)
						logX = logX - 58;
					if (logX < 0)
						logX = 0;

					if (logY > 28)
						logY = logY - 30;
					if (logY < 0)
						logY = 0;

					X1 = (CellSize*logX) >> 1;
					Y1 = (CellSize*logY) >> 1;


					// the requested direction is the index of the pressed key bit
					while (tmp2 != 1) {
						tmp2 = tmp2 >> 1;
						PacMan.nextDir++;
					}

					// For a perpendicular request while moving, the scan walks along the current
					// direction from that cell, wrapping at the edges, to the first cell whose
					// map2 has the requested bit, or the entrance with down requested; after a
					// full loop it ends where it started.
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
										if (PacMan.nextTurnLogY > 28)
											PacMan.nextTurnLogY = 0;
									} while (oldvalue != PacMan.nextTurnLogY);
									break;
								case 2:
									oldvalue = PacMan.nextTurnLogX;
									do {
										if (((map2[PacMan.nextTurnLogY*57+PacMan.nextTurnLogX] & pEvent.KeyPressed) != 0) || ((PacMan.nextTurnLogX == 28) && (PacMan.nextTurnLogY == 10) && (PacMan.nextDir == 1)))
											break;

										PacMan.nextTurnLogX++;
										if (PacMan.nextTurnLogX > 56)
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

					// If the requested direction is closed here, or is down at the entrance, the
					// direction stays and nextDir remains set so MovePacMan can turn later.
					if (((tmp & pEvent.KeyPressed) == 0) || ((PacMan.nextDir == 1) && (PacMan.logY == 10) && (PacMan.logX == 28))) {
						PacMan.Dir = prevDir;
						DrawParams.dwSparklesTicks = 0;
						return;
					} else {
						// A stopped PacMan turns at once, snapped to his cell centre with base
						// point and tick reset; a moving one keeps Dir until MovePacMan reaches
						// the turn.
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
					// Frame order: game time, sweep, speed, PacMan, extra life, ghost timers,
					// ghost movement, scrolling, screen positions, reverse mode and attack phase;
					// speed is set before MovePacMan so this frame uses it, and PacMan moves first
					// so ghost targets use his new cell.
					dwMaxMonsterVel = 0;
					dwGameTime = (dwGameTime + (DrawParams.dwTicks - DrawParams.dwPrevTicks));

					if (dwGameTime >= dwModeTime)
						dwGameTime = dwModeTime;

					ProcessWave();

					CalcBasePacManVel();

					MovePacMan();

					// Every 20000 points since the last extra life grant a life and clear
					// nLostLives, undoing the death slowdown.
					if (dwScoreFromDeath >= 20000) {
						nLostLives = 0;
						++PacMan.nLives;
						dwScoreFromDeath -= 20000;
					}

					for (i=0; i<nGhosts; i++) {
						DrawGhostsParams[i].dwBlinkingTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						// For a ghost not resting, phase2 alternates 0 and 1 and the direction
						// maps 0, 1, 2, 3 to 0, 2, 1, 3, so Dir 1 shows phase 4 or 5; a resting
						// ghost toggles phase between 0 and 1.
						if (DrawGhostsParams[i].dwBlinkingTicks >= DrawGhostsParams[i].dwMaxBlinkingTicks) {
							DrawGhostsParams[i].phase2++;

							if (Ghosts[i].State != 2) {
								DrawGhostsParams[i].phase2 &= 1;
								k = Ghosts[i].Dir;
								if (!((k == 0) || (k == 3)))
									k = 3 - k;
								DrawGhostsParams[i].phase = 2*k + DrawGhostsParams[i].phase2;
							} else
								DrawGhostsParams[i].phase = (1 - DrawGhostsParams[i].phase);

							DrawGhostsParams[i].dwBlinkingTicks = DrawGhostsParams[i].dwBlinkingTicks - DrawGhostsParams[i].dwMaxBlinkingTicks;
						}
						// Attack time accumulates only in state 1.
						if (Ghosts[i].State == 1)
							Ghosts[i].dwCurAttackTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);

						if (Ghosts[i].State != 2)
							continue;

						// Rest ends when dwCurRestTicks exceeds dwRestTicks or bPhaseChanged is
						// set; the ghost then attacks from its current point, and reverse mode and
						// the ghost count end too.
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




					// bPhaseChanged acts for one frame only.
					bPhaseChanged = false;
					MoveGhosts();






					// Scroll only when the view is narrower than the 29-cell map, wrapping modulo
					// CellSize*29. For example, CellSize 16, nSquaresX 20 and X 300 give
					// ScrollLeft 300 - 152 = 148.
					if (DrawParams.nSquaresX < 29) {
						DrawParams.ScrollLeft = DrawPacManParams.X - (((DrawParams.nSquaresX - 1)*CellSize) >> 1);
						while (DrawParams.ScrollLeft < 0)
							DrawParams.ScrollLeft += CellSize*29;
						while (DrawParams.ScrollLeft > CellSize*29)
							DrawParams.ScrollLeft -= CellSize*29;
					}



					if (DrawParams.nSquaresY < 15) {

						// The vertical scroll follows the same rule, modulo 15 cells.
						DrawParams.ScrollTop = DrawPacManParams.Y - ((((DrawParams.nSquaresY - 1)*CellSize) >> 1));
						while (DrawParams.ScrollTop < 0)
							DrawParams.ScrollTop += CellSize*15;
						while (DrawParams.ScrollTop > CellSize*15)
							DrawParams.ScrollTop -= CellSize*15;
					}

					// Screen positions wrap once into range for PacMan and as often as needed for
					// ghosts.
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

					// Reverse mode ends when its elapsed time reaches the total, after which eaten
					// ghosts score from 400 again.
					if (bReverseMode) {
						dwCurReverseModeTicks += (DrawParams.dwTicks - DrawParams.dwPrevTicks);
						if (dwCurReverseModeTicks >= dwTotalReverseModeTicks) {
							dwCurReverseModeTicks = 0;
							nEatenGhosts = 0;
							bReverseMode = false;
						}
					}

					// Phase 1 lasts 20000 ms and phase 2 7000 ms; the overshoot carries over, so
					// 20016 ms in phase 1 starts phase 2 at 16.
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
			// Exceptions are printed and the frame stops where it failed.
			e.printStackTrace();
		}
	}


	/**
	 * data holds Dir, logical X and logical Y and receives the adjusted values. It returns true
	 * only when the cell is on the grid, nonzero in map3 and not next to the nest; moved or
	 * relocated positions return false, which callers use to snap to the cell.
	 */
	boolean MoveToAvailableSquare(int data[], boolean ForceMoveFromNest) {
		boolean Flag, Flag2;
		boolean Res;

		int Dir = data[0];
		int logX = data[1];
		int logY = data[2];
		Flag2 = Flag = false;
		Res = false;

		// With ForceMoveFromNest, column 28 rows 11..15 fail at once and data is left as it was.
		if (ForceMoveFromNest && (logX == 28) && (logY > 10) && (logY <= 15)) {
			Res = false;
			return Res;
		}


		// Rows 11 and 12 beside the nest go up to row 10 when forced; otherwise into row 13
		// heading down.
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

		// Rows 16 and 17 below the nest go to row 18 when forced, otherwise to row 15 heading up.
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

		// Column 23 beside the nest goes to column 22 when forced, otherwise to 24 heading right
		// unless a row move already set the direction; column 33 mirrors this with 34, or 32
		// heading left.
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

		// No nest adjustment: a nonzero map3 cell is accepted, and a zero one is searched along
		// the row for horizontal directions and along the column for vertical ones.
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


			// Off the grid on both axes, the position falls back to the base point nearest the top
			// left corner.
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

			// The row search first goes against Dir (right for Dir 0), putting an off-grid X on
			// the edge, and stops at the first nonzero cell; if it runs off the grid it tries the
			// other way from the start.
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


			// The column search works the same way, first against Dir.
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
			// When nothing is found, data keeps the values it had on entry.
			Res = false;
		} else {
			data[0] = Dir;
			data[1] = logX;
			data[2] = logY;
		}

		return Res;
	}


	/**
	 * Rebases PacMan's interpolation on his current pixel and logical position; the base tick is
	 * the previous frame's tick, so this frame's elapsed time is still applied from the new base.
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
	 * Does the same for a ghost; with Flag true it first snaps the ghost to the centre of its
	 * logical cell.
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

    /**
     * Builds map2 and map3 from two pairs of scenario maps: turn maps give the open-direction bits
     * and ways maps the passable cells, with the left map filling logical columns 0..28 and the
     * right map columns 29..56; then it records each row whose column 0 is passable as a
     * horizontal corridor.
     */
    protected void InitMap()
    {
        byte[] map1_tmp;
        byte[] map2_tmp;
    	
        if (map2 != null)
        {
            map2 = null; // разрушить старый массив
        }
        map2 = new byte[29 * 57];

        // создание массива для тестов
        if (map3 != null)
        {
            map3 = null; // разрушить старый массив
        }
        map3 = new byte[29 * 57];


        // формирование объединённой карты
        map1_tmp = (byte[])pScenario.LoadTurnsMap(nMap1, 29, 29, true);
        map2_tmp = (byte[])pScenario.LoadTurnsMap(nMap2, 28, 29, false);

        boolean bPtInNest = false;
        for (int i = 0; i < 29; i++)
        {
            for (int j = 0; j < 29; j++)
            {
                bPtInNest = false;
                if ((i >= 12) && (i <= 16) && (j >= 24))
                {
                    bPtInNest = true;
                }
                // Nonzero turn cells get the 0x40 turning flag, except in rows 12..16 of columns
                // 24..28; the right half skips columns 29..33 of those rows.
                map2[i*57+j] = (byte)(((map1_tmp[i*29+j]) != 0 && (!bPtInNest))?(map1_tmp[i*29+j]|0x40):(map1_tmp[i*29+j]));
            }
            for (int j = 0; j < 28; j++)
            {
                bPtInNest = false;
                if ((i >= 12) && (i <= 16) && (j <= 4))
                {
                    bPtInNest = true;
                }
                map2[i*57+29+j] = (byte)(((map2_tmp[i*28+j]) != 0 && (!bPtInNest))?(map2_tmp[i*28+j]|0x40):(map2_tmp[i*28+j]));
            }
        }

        map1_tmp = null;
        map1_tmp = null;

        map1_tmp = pScenario.LoadWaysMap(nMap1, 29, 29, true);
        map2_tmp = null;
        map2_tmp = pScenario.LoadWaysMap(nMap2, 28, 29, false);

        for (int i = 0; i < 29; i++)
        {
            for (int j = 0; j < 29; j++)
            {
                // Ways value 0 marks a passable cell; if it is not a turning cell it gets a
                // straight pair, left and right (5), unless the cell to its left has value 1, in
                // which case up and down (10).
                switch (map1_tmp[i*29+j])
                {
                    case 0:
                        map3[i*57+j] = (byte)64;
                        if ((map2[i*57+j]&0x40) == 0)
                        {
                            if (map1_tmp[i*29+j-1] != 1)
                            {
                                map2[i*57+j] |= 5;
                            }else{
                                map2[i*57+j] |= 10;
                            }
                        }
                        break;
                    // Value 2 is passable too, left and right (5) in edge column 0 and up and down
                    // (10) elsewhere.
                    case 2:
                        map3[i*57+j] = (byte)64;
                        if (j == 0)
                        {
                            map2[i*57+j] |= 5;
                        }else{
                            map2[i*57+j] |= 10;
                        }
                        break;
                }
            }
            for (int j = 0; j < 28; j++)
            {
                // The right half uses the neighbour to the right instead, and its edge column is
                // 27, logical 56.
                switch (map2_tmp[i*28+j])
                {
                    case 0:
                        map3[i*57+29+j] = (byte)64;
                        if ((map2[i*57+29+j]&0x40) == 0)
                        {
                            if (map2_tmp[i*28+j+1] != 1)
                            {
                                map2[i*57+29+j] |= 5;
                            }else{
                                map2[i*57+29+j] |= 10;
                            }
                        }
                        break;
                    case 2:
                        map3[i*57+29+j] = (byte)64;
                        if (j == 27)
                        {
                            map2[i*57+29+j] |= 5;
                        }else{
                            map2[i*57+29+j] |= 10;
                        }
                        break;
                }
            }
        }

        // нахождение кол-ва горизонтальных коридоров
        nHorzCorridors = 0;
        // Corridor rows are counted first so the three arrays get their exact size; their ends are
        // filled by FindBasePoints.
        for (int i = 0; i < 29; i++)
        {
            if ((map3[i*57]&0x40) != 0)
            {
                nHorzCorridors++;
            }
        }
        HorzCorridorY = null;
        HorzCorridorY = new int[nHorzCorridors]; // для каждого - переменная, в которой заносится номер ряда
        HorzCorridorLeft = null;
        HorzCorridorLeft = new int[nHorzCorridors];
        HorzCorridorRight = null;
        HorzCorridorRight = new int[nHorzCorridors];
        int k = 0;
        for (int i = 0; i < 29; i++)
        {
            if ((map3[i*57]&0x40) != 0)
            {
                HorzCorridorY[k] = i;
                k++;
            }
        }


        // освобождение ненужных массивов
        map1_tmp = null;
        map2_tmp = null;
    }
    
    /**
     * Lists the turning cells on even rows and columns as base points, clears the nest block and
     * its entrance, picks the base point nearest each corner and measures how far each corridor
     * row stays passable from either edge.
     */
    protected void FindBasePoints()
    {
    	try {
	        // найдём количество основных точек создаваемой паутины
	        nBasePoints = 0;
	        for (int i = 0; i < 29; i+=2)
	        {
	            for (int j = 0; j < 57; j+=2)
	            {
	                if ((map2[i*57+j]&0x40) != 0)
	                {
	                    nBasePoints++;
	                }
	            }
	        }

	        // выделение памяти под основные точки
	        basepoints = new SBasePoint[nBasePoints];

	        int k = 0; // смещение клетки в map2
	        int nIndex = 0; // счётчик места в массиве
	        // заполнение массива основных точек их координатами
	        for (int i = 0; i < 29; i+=2)
	        {
	            for (int j = 0; j < 57; j+=2)
	            {
	                if ((map2[k]&0x40) != 0)
	                {
	                    basepoints[nIndex] = new SBasePoint();
	                    basepoints[nIndex].X = j;
	                    basepoints[nIndex].Y = i;
	                    nIndex++;
	                }
	                // k steps 2 per column and then 56 per row: 29 * 2 + 56 = 114 = 2 * 57,
	                // exactly two rows.
	                k+=2;
	            }
	            k+=56;
	        }

	        // зачищаем область в центре
	        for (int i = 13; i <= 15; i++)
	        {
	            for (int j = 24; j <= 32; j++)
	            {
	                // The nest block, rows 13..15 and columns 24..32, is open inside, with up
	                // closed on row 13 (7), down on row 15 (&13), left on column 24 (&14) and
	                // right on column 32 (&11); its items are cleared.
	                byte tmp = 15;
	                if (i == 13) tmp = 7;
	                if (i == 15) tmp = (byte)(tmp&13);
	                if (j == 24) tmp = (byte)(tmp&14);
	                if (j == 32) tmp = (byte)(tmp&11);
	                map2[i*57+j] = tmp;
	                map3[i*57+j] = 64;
	            }
	        }
	        // зачищаем проходы
	        map2[12*57+28] = 10;
	        // Entrance cells (28, 11) and (28, 12) open up and down only, and (28, 13) gains up so
	        // ghosts can leave.
	        map3[12*57+28] = 64;
	        map2[11*57+28] = 10;
	        map3[11*57+28] = 64;
	        // корректируем проход
	        map2[13*57+28] = (byte)(map2[13*57+28]|8);

	        // найдём крайние точки
	        int dLeftTop = 4090; // формируем "слишком большие" переменные для корректной обработки
	        // 4090 exceeds the largest squared distance on the grid, 56 * 56 + 28 * 28 = 3920, so
	        // the first qualifying point always replaces it.
	        int dLeftBottom = dLeftTop;
	        int dRightTop = dLeftTop;
	        int dRightBottom = dLeftTop;
	        int tmp;
	        for (int i = 0; i < nBasePoints; i++)
	        {
	            // Only points with at least one next field other than 0xFFFF take part.
	            if ((basepoints[i].next1 != 0xFFFF)||(basepoints[i].next2 != 0xFFFF)||(basepoints[i].next3 != 0xFFFF)||(basepoints[i].next4 != 0xFFFF))
	            {
	                // найдём расстояние от начала координат до точки
	                tmp = basepoints[i].X*basepoints[i].X+basepoints[i].Y*basepoints[i].Y;
	                if (tmp < dLeftTop)
	                { // если меньше текущего минимума, то сохраняем точку
	                    dLeftTop = tmp;
	                    nLeftTop = i;
	                }

	                // и для других трёх
	                tmp = basepoints[i].X*basepoints[i].X+(28-basepoints[i].Y)*(28-basepoints[i].Y);
	                if (tmp < dLeftBottom)
	                {
	                    dLeftBottom = tmp;
	                    nLeftBottom = i;
	                }

	                tmp = (56-basepoints[i].X)*(56-basepoints[i].X)+basepoints[i].Y*basepoints[i].Y;
	                if (tmp < dRightTop)
	                {
	                    dRightTop = tmp;
	                    nRightTop = i;
	                }

	                tmp = (56-basepoints[i].X)*(56-basepoints[i].X)+(28-basepoints[i].Y)*(28-basepoints[i].Y);
	                if (tmp < dRightBottom)
	                {
	                    dRightBottom = tmp;
	                    nRightBottom = i;
	                }
	            }
	        }

	        // записываем в массивы концевые точки горизонтальных коридоров
	        for (int i = 0; i < nHorzCorridors; i++)
	        {
	            // Walks from column 0 while map3 is nonzero, up to column 28, then steps back to
	            // the last passable column: a row passable in columns 0..5 gives 5, and the right
	            // end is found the same way from column 56.
	            HorzCorridorLeft[i] = 0;
	            while ((HorzCorridorLeft[i] <= 28)&&(map3[HorzCorridorY[i]*57+HorzCorridorLeft[i]] != 0))
	            {
	                HorzCorridorLeft[i]++;
	            }
	            HorzCorridorLeft[i]--;
	            HorzCorridorRight[i] = 56;
	            while ((HorzCorridorRight[i] >= 28)&&(map3[HorzCorridorY[i]*57+HorzCorridorRight[i]] != 0))
	            {
	                HorzCorridorRight[i]--;
	            }
	            HorzCorridorRight[i]++;
	        }
    	} catch(Exception e) {
    		// Exceptions are printed and the fields keep what was set before the failure.
    		e.printStackTrace();
    	}
    }
    
    /*
     * Процедура, контролирующая движение фрукта-звезды по волне
     */
    void ProcessWave()
    {
        // если на стороне остался один фрукт, то убираем одну точку
        if ((WaveDir == 2)&&(nFruits_Right == 1))
        {
            // While a rightward sweep runs and the right fruit is on the board, its item bits at
            // (34, 14) are set again on each call; the leftward case does the same at (22, 14).
            map3[14*57+34] = (byte)(map3[14*57+34]|3);
        }
        if ((WaveDir == 1)&&(nFruits_Left == 1))
        {
            map3[14*57+22] = (byte)(map3[14*57+22]|3);
        }

        // если фрукт стоит на месте - значит и двигаться ему некуда
        if (WaveDir == 0)
        {
            return;
        }

        boolean bWaveFinished = false; // если истинно, то следующим действием будет его уничтожение

        // The previous position is kept so only newly crossed columns are copied.
        prevWaveX = WaveX;
        prevWaveLogX = WaveLogX;

        // продолжить движение фрукта-звезды
        if (WaveDir == 1) WaveX -= (DrawParams.dwTicks-DrawParams.dwPrevTicks)*WaveVelocity/1000;
        else WaveX += (DrawParams.dwTicks-DrawParams.dwPrevTicks)*WaveVelocity/1000;

        // если фрукт вылетел за пределы - то уничтожить его вовсе
        if ((WaveX <= 0)||(WaveX >= CellSize*29))
        {
            // Leaving the field ends the sweep at column 0 or at column 57 (pixel 464), so the
            // final copy reaches the edge.
            if (WaveDir == 1)
            {
                WaveLogX = 0;
                WaveX = 0;
            }else{
                WaveLogX = 57;
                WaveX = CellSize*29;
            }

            bWaveFinished = true;
        }else{
            // WaveX 300 gives logical column 600 / 16 = 37; 57 is held at 56.
            WaveLogX = (WaveX<<1)/CellSize; // нужная шкала координат
            if (WaveLogX == 57) WaveLogX = 56;
        }

        if (prevWaveX != WaveX)
        {
            // Copying starts only once the sweep is at or below column 23 leftward, at or above 33
            // rightward, or finished; the range always runs from the lower column to the higher,
            // excluding the higher.
            if (((WaveDir == 1)&&(WaveLogX <= 23))||((WaveDir == 2)&&(WaveLogX >= 33))||(bWaveFinished))
            {
                int x1,lx1,x2,lx2;
                if (WaveDir == 1)
                {
                    x1 = WaveX; lx1 = WaveLogX;
                    x2 = prevWaveX; lx2 = prevWaveLogX;
                }else{
                    x1 = prevWaveX; lx1 = prevWaveLogX;
                    x2 = WaveX; lx2 = WaveLogX;
                }
                ProcessChangeMaps(lx1, lx2, x1, x2);
            }
        }

        // уничтожение статического фрукта, если вышли за его границы
        if (bWaveFinished)
        {
            // The sweep stops after its final copy.
            WaveDir = 0;

        }

    }
}
