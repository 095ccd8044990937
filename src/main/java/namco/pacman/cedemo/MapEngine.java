package namco.pacman.cedemo;

public class MapEngine
{
    int H1;
    int H2;
    byte CellSize;
    byte[][] logmaps;
    SBasePoint[] basepoints;
    int nBasePoints;
    int nPattern1;
    int nPattern2;
    int nPatterns;
    int nMap1;
    int nMap2;
    int nMaps;
    byte[][] bitmaps;
    byte[][] bitmapsGlow;
    byte[] bits;
    int nColors;
    SColorsData[] pColors;
    int nEffectFrames;
    byte[] pOldMap3;
    byte[] map2;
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
    int CollisionRadius;
    int WaveX;
    int WaveLogX;
    int prevWaveX;
    int prevWaveLogX;
    int WaveDir;
    int WaveVelocity;
    byte nEatenGhosts;
    int nRightTop;
    int nRightBottom;
    int nLeftTop;
    int nLeftBottom;
    int nPellets;
    int nFruits_Left;
    int nFruits_Right;
    int nBigPellets_Left;
    int nBigPellets_Right;
    int nSmallPellets_Left;
    int nSmallPellets_Right;
    int nFruit1;
    int nFruit2;
    int nCurFrames;
    int nEffect;
    byte[] pNewMap3;
    byte[] map3;
    long dwPowerPelletTicks;
    long dwScoreFromDeath;
    boolean bGhostsLocked;
    long dwGhostsLockTime;
    boolean bPacmanIsTurning;     
    boolean bPacmanLocked;
    long dwPacmanLockTime;
    int nLostLives;
    boolean bStopGameTime;
    long dwGameTime;
    long dwStartRoundTime;
    byte[] ChangeMapsMatr;
    int nLeftMapsChanged;
    int nRightMapsChanged;
    int nLeftMatrLine;
    int nRightMatrLine;
    short uMask;
    int nLives;
    int nMaxLives;
    long dwScore;
    long dwTotalPointsForPellets;
    long dwTotalPointsForPowerPellets;
    long dwTotalPointsForFruits;
    long dwTotalPointsForGhosts;
    long dwPointsForPellet;
    long dwPointsForPowerPellet;
    long dwPointsForFruit;
    long dwPointsForGhost;
    long dwPointsForLastEatenGhost;
    int nGameMode;
    long dwModeTime;
    long dwStatGranularity;
    long[] Stat;
    int StatIndex;
    long dwAttackTime1;
    long dwCurAttackTime1;
    long dwAttackTime2;
    long dwCurAttackTime2;
    int AttackPhase;
    short containerStart;
    short containerEnd;
    long[] CurPath;
    long[] MinPath;
    long MinPathLen;
    int MinDir;
    long dwReverseModeTicks;
    long dwCurReverseModeTicks;
    long dwTotalReverseModeTicks;
    boolean bReverseMode;
    int rightFruit;
    int leftFruit;
    long dwMaxMonsterVel;
    long MaxGhostDistance;
    int Flags1;
    int Flags2;
    byte PacmanSize;
    boolean bPhaseChanged;
    int PrevNCycles;
    long[] nEatenPellets;
    long[] nEatenPelletsMax;
    byte[][] LastEatenPellets;
    CScenario pScenario;
    int nScoreIndex;
    int[] ScoreFactors;
    int[] ScoreForPelletFactors;
    int[] GhostVelCoeffs;
    int[] ScoreForFruits;
    int[] PacmanVelCoeffs;
    int[][] InitGhostStartTimes;
    int[] GhostStartTimes;
    int[][] GhostsInitialMovements;
    int[][] GhostsInitTargetPoints;
    long DeathFactor;
    long TimeFactor;

     /**
      * Every constant must be assigned before the arrays sized from it.
      * LOG_MAP_SIZE_X*LOG_MAP_SIZE_Y gives 57*29 = 1653 cells per distance and container array,
      * and LAST_EATEN_PELLETS_NUM gives the rows of LastEatenPellets.
      */
     public MapEngine(long BaseVel)
    {

        exCount = 0;
        this.LOG_MAP_SIZE_X = (byte) 57;
        this.LOG_MAP_SIZE_Y = (byte) 29;
        this.PATH_LEN = (byte) 35;
        this.MAX_BASE_VEL = 145000;
        mode_max_vel = new int[]{91753, 72094, 85200, 72094, 85200, 85200};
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
        LastEatenPellets = new byte[LAST_EATEN_PELLETS_NUM][3];
        pScenario = new CScenario();
        // There are 25 fixed-point multipliers, with 65535 meaning 1.0, indexed by dwScore/20000.
        this.ScoreFactors = new int[]{65535, 72089, 79298, 87227, 95943, 102694, 109882, 117574, 125804, 134611, 139983,
            145582, 151405, 157462, 163760, 167035, 170376, 173784, 177259, 180804, 182612, 184439, 186283, 188146,
            190027};

        this.ScoreForPelletFactors = new int[]{0x0000FFFF, 0x00010A7E, 0x00011645, 0x0001228E, 0x000130A3};
        this.GhostVelCoeffs = new int[]{0x0000E3D7, 0x00004CCD, 0x00019998, 0x000061A8};

        this.ScoreForFruits = new int[]{1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600, 4000, 4200, 4400,
            4600, 4800, 5000, 5200, 5400, 5600, 5800, 6000, 6200, 7650};

        this.PacmanVelCoeffs = new int[]{0x00011999, 0x00011999, 0x00010CCC};
        // There is one row per game mode and one column per ghost, in ms. They are copied, after
        // scaling, into GhostStartTimes.
        int[][] startTimes = {{1900, 2500, 4100, 5700}, {1400, 2100, 3100, 4350}, {1900, 2700, 4000, 5550}, {900, 1700, 2500, 3450}, {1600, 2400, 3300, 4450}, {1500, 2200, 3300, 4450}};
        this.InitGhostStartTimes = startTimes;

        this.GhostStartTimes = new int[]{1900, 2500, 4100, 5700};
        // The first column runs 0..5, like the rows of startTimes, and the second runs 0..3, like
        // the ghost slots. The table ends with a row of -1.
        int[][] initialMovements = {{0, 0, 2}, {0, 1, 3}, {0, 2, 2}, {0, 3, 0}, {1, 0, 2}, {1, 0, 1}, {1, 1, 3}, {1, 1, 2},
            {1, 1, 3}, {1, 1, 0}, {1, 1, 1}, {1, 1, 0}, {1, 2, 2}, {1, 3, 0}, {2, 0, 2}, {2, 1, 3}, {2, 2, 2}, {2, 3, 0},
            {3, 0, 2}, {3, 1, 3}, {3, 2, 2}, {3, 3, 0}, {4, 0, 2}, {4, 1, 3}, {4, 1, 1}, {4, 1, 0}, {4, 1, 3}, {4, 1, 2},
            {4, 1, 1}, {4, 1, 0}, {4, 2, 2}, {4, 2, 2}, {4, 3, 0}, {4, 3, 0}, {5, 0, 2}, {5, 0, 3}, {5, 0, 2}, {5, 1, 3},
            {5, 1, 0}, {5, 2, 2}, {5, 2, 2}, {5, 3, 0}, {5, 3, 0}, {-1, -1, -1}};
        this.GhostsInitialMovements = initialMovements;
        // The last two columns stay inside the 57 x 29 logical map, with x up to 54 and y up to
        // 22. As above, the table ends with a row of -1.
        int[][] initTargetPoints = {{0, 0, 46, 8}, {0, 1, 10, 8}, {0, 2, 46, 22}, {0, 3, 10, 16}, {1, 0, 46, 9}, {1, 0, 36, 6}, {1, 1, 22, 8}, {1, 1, 26, 10},
            {1, 1, 28, 8}, {1, 1, 24, 6}, {1, 1, 22, 12}, {1, 1, 10, 21}, {1, 2, 46, 22}, {1, 3, 14, 16}, {2, 0, 54, 8}, {2, 1, 6, 4},
            {2, 2, 42, 18}, {2, 3, 14, 12}, {3, 0, 50, 8}, {3, 1, 10, 4}, {3, 2, 46, 12}, {3, 3, 26, 18}, {4, 0, 36, 6}, {4, 1, 24, 6},
            {4, 1, 22, 8}, {4, 1, 20, 10}, {4, 1, 18, 8}, {4, 1, 20, 6}, {4, 1, 22, 8}, {4, 1, 10, 12}, {4, 2, 36, 18}, {4, 2, 44, 18},
            {4, 3, 21, 18}, {4, 3, 4, 18}, {5, 0, 34, 2}, {5, 0, 38, 18}, {5, 0, 50, 14}, {5, 1, 22, 8}, {5, 1, 6, 14}, {5, 2, 38, 12},
            {5, 2, 50, 14}, {5, 3, 22, 12}, {5, 3, 6, 14}, {-1, -1, -1, -1}};
        this.GhostsInitTargetPoints = initTargetPoints;
        DeathFactor = 63569;
        TimeFactor = 67501;
        // This must come last, since initMap writes into Ghosts, DrawGhostsParams, PacMan,
        // DrawParams, nEatenPellets and LastEatenPellets created above.
        initMap(BaseVel);
    }

    /**
     * After this the object cannot go through initMap again. initMap dereferences PacMan,
     * DrawParams, Ghosts and nEatenPellets, which are null from here on.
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
     * Starts a round. Ghosts and their draw data are created anew, while PacMan and DrawParams are
     * kept and overwritten. Stat is allocated again on each call.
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

        this.dwStartRoundTime = System.currentTimeMillis();

        this.DrawParams.dwTicks = this.dwStartRoundTime;
        this.DrawParams.dwFrames = 0;
        this.DrawParams.nLeftPalID = 1;
        this.DrawParams.nCenterPalID = 1;
        this.DrawParams.nRightPalID = 1;
        // Column 28 is the middle of the 57 logical columns.
        this.PacMan.logX = 28;
        this.PacMan.logY = 22;
        this.PacMan.Dir = this.DIR_RIGHT;
        this.PacMan.Velocity = (byte) BaseVel;
        this.PacMan.InitialVel = this.PacMan.Velocity;
        this.PacMan.Stopped = true;
        this.PacMan.nLives = 3;
        SetPacmanSize((byte) 15);
        this.PacMan.nextDir = -1;
        this.PacMan.prevTurnLogX = 0;
        this.PacMan.prevTurnLogY = 0;
        this.PacMan.nextTurnLogX = 0;
        this.PacMan.nextTurnLogY = 0;
        // This must not exceed 4, the length of Ghosts and DrawGhostsParams, because the loop
        // below and the ghost loops in CalcBasePacManVel run up to it.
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
        this.nEatenPelletsMax[0] = 60;
        this.nEatenPelletsMax[1] = 80;
        this.nEatenPelletsMax[2] = 100;
        this.nEatenPelletsMax[3] = 120;

        this.nScoreIndex = 0;
        this.dwGameTime = 0;
        this.dwModeTime = 600000;
        this.dwStatGranularity = 15000;
        this.dwAttackTime1 = 20000;
        this.dwCurAttackTime1 = 0;
        this.dwAttackTime2 = 7000;
        this.dwCurAttackTime2 = 0;
        this.bReverseMode = false;
        this.dwPowerPelletTicks = POWER_MODE_TIME;
        // The array is sized before the decrement so the division is exact: 600000/15000 = 40
        // intervals, 3 slots each, plus one gives 121 entries.
        Stat = new long[(int) (dwModeTime / dwStatGranularity) * 3 + 1];
        this.dwModeTime--;

        this.nPellets = 0;
        for (int i = 0; i < LAST_EATEN_PELLETS_NUM; i++)
        {
            this.LastEatenPellets[i][2] = 127;
        }
        this.ChangeMapsMatr = null;
        this.MaxGhostDistance = 30;
        this.rightFruit = 0;
        this.leftFruit = 0;
        this.DrawPacManParams.LightArray = null;
        for (int i = 0; i < this.nGhosts; i++)
        {
            this.DrawGhostsParams[i].LightArray = null;
        }
        this.WaveDir = 0;
    }

    /**
     * dwMinutes only reaches Statistic and the test against 9. The mode time is 120000 ms, one
     * less above nine minutes.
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

    void CalcBasePacManVel()
    {
        // множители заданы так, что 65535 соответствует 1.0
        int nIndex;
        long tmp;

        tmp = this.PacMan.InitialVel;

        // The index steps once per 20000 points and stops at 24, the last of the 25 ScoreFactors.
        // For example, a score of 45000 gives index 2 and factor 79298, about 1.21 times the
        // speed.
        nIndex = (int) (this.dwScore / 20000);
        if (nIndex > 24)
        {
            nIndex = 24;
        }

        tmp = this.ScoreFactors[nIndex] * tmp / 65535L;
        // Power mode time falls as the score factor rises. At index 0 it is 7000 + 3000 = 10000
        // ms, the same as POWER_MODE_TIME. At index 24 it is 7000*65535/190027 = 2414, plus 3000 =
        // 5414 ms. The product 458745000 still fits in an int.
        this.dwPowerPelletTicks = (7000 * 65535) / this.ScoreFactors[nIndex] + 3000;

        // nScoreIndex must stay within 0..4, the five entries of ScoreForPelletFactors.
        tmp = this.ScoreForPelletFactors[this.nScoreIndex] * tmp / 65535L;

        int nLostLivesIndex = this.nLostLives;
        // At most eight deaths count. Each multiplies by 63569/65535, about 0.97, so deaths alone
        // can bring speed down to about 0.78.
        if (nLostLivesIndex > 8)
        {
            nLostLivesIndex = 8;
        }

        for (int i = 0; i < nLostLivesIndex; i++)
        {
            tmp = this.DeathFactor * tmp / 65535L;
        }

        // Only whole minutes of dwGameTime count, each adding about 3 percent (67501/65535). There
        // is no cap here, only the ceiling below.
        int nMinutes = (int) (dwGameTime / 60000);
        for (int i = 0; i < nMinutes; i++)
        {
            tmp = this.TimeFactor * tmp / 65535L;
        }

        int prevVelocity = this.PacMan.Velocity;
        // The ceiling is 145000/65535, about 2.21 times InitialVel, whatever the factors above
        // give.
        if (tmp > this.PacMan.InitialVel * this.MAX_BASE_VEL / 65535)
        {
            tmp = this.PacMan.InitialVel * this.MAX_BASE_VEL / 65535;
        }
        this.PacMan.Velocity = (int) tmp;

        // Pac-Man and every ghost are reset only when the integer velocity really changes. Calling
        // again with unchanged score, lives and time leaves them where they are.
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
                // Ghost release delays shrink by the same score factor, so nGameMode must pick one
                // of the six rows. For example, 1900*65535/72089 = 1727 ms. Even 5700*65535 stays
                // inside int range.
                this.GhostStartTimes[iGhost] = this.InitGhostStartTimes[this.nGameMode][iGhost] * 65535 / this.ScoreFactors[nIndex];
            }
        }
    }
    final byte LOG_MAP_SIZE_X;//размеры уровня в pacman
    final byte LOG_MAP_SIZE_Y;//размеры уровня в pacman
    final byte PATH_LEN;
    int MAX_BASE_VEL;
    int[] mode_max_vel;
    short[] dist_to_target;
    short[] dist_to_target_init;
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
    final byte GHOST_IN_NEST;
    final byte GHOST_ATTACK;
    final byte GHOST_REST;
    final byte GHOST_EYES;
    final byte WAVE_NO;
    final byte WAVE_LEFT;
    final byte WAVE_RIGHT;
    final byte PELLET;
    final byte POWER_PELLET;
    final byte FRUIT;
    final int SizeX;
    final int SizeY;
    final int NestSize;
}
