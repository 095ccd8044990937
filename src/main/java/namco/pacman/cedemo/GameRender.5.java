package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {
	static int current_scenario;

	protected MapEngine map;
	protected RenderEngine render;
	protected Sprite anim;
	protected Sprite light;
	protected Sprite fruits;
	protected Sprite pauseimg;

	Bitmap dot;
	Bitmap powerPellet;
	Sprite shadow, scores, time, stars, numscores;

	int[] rgb_image;
	int[] rgb_image1;
	int[] rgb_effect;
	boolean usewhitecolor;

	long game_time;
	int hiscore;
	int map_h;
	int map_w;
	int map_w2;
	int old_leftpellets;
	int old_rightpellets;

	SEvent keyevent = new SEvent();

	boolean crowneat = false;
	int GHOST_CLEAR1 = 0;
	int GHOST_CLEAR2 = 0;
	int GHOST_CLEAR3 = 0;
	short READYW = 122;
	short READYH = 29;
	short GOW = 108;
	short GOH = 40;
	byte PACMANSIZE = 13;
	byte ANIMSIZE = 16;

	///////////////////////////////////////////////
	//constants for game look
	byte FRUITQUEUE;
	
	byte LIGHTOFFSET;
	int FRUITQUEUEY;
	
	short TOTALCOLORS;
	short COLORCHANGESTEPS;
	short MAZE_COLOR;
	int COLORCHANGESTEP;
	short colorchangephase;
	
	byte CELLSIZE;
	int LEFTFRUITLINE;
	int RIGHTFRUITLINE;
	byte OFFSETY;
	int OFFSETX;
	int SCALE;
	int OFFSETDX;

	byte PELLETX;
	byte PELLETY;
	byte POWPELLETX;
	byte POWPELLETY;
	byte FRUITX;
	byte FRUITY;
	byte NUMSCOREX;
	byte NUMSCOREY;
	short SCOREX;
	short SCOREY;
	short FINISHSCOREX;
	short FINISHSCOREY;
	short SCOREFINISHMAS;
	short HISCOREX;
	short HISCOREY;
	short TIMEX;
	short TIMEY;
	int VIEWLEFT;
	int VIEWRIGHT;
	///////////////////////////////////////////////
	protected Sprite[] sparks, ghostclear;
	byte ghostclearanim[];
	Sprite pts[];
	int Tiles[][][];
	int lastwave;
	Util util;

	byte rings[][];


	/**
	 * Runs cheat handling first, then maps game actions 1, 6, 2 and 5 to key codes 8, 2, 1 and 4.
	 * Any other action leaves keyevent unchanged.
	 */
	public void control(int keyCode, int gameAction) {
		if(App.CHEAT_ENABLED) {
			controlCheats(keyCode, gameAction);
		}

		if(1 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 8;
		}
		if(6 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 2;
		}
		if(2 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 1;
		}
		if(5 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 4;
		}
	}

	int preveffect = 0;
	int modeparams[] = new int[5];

	byte gametime = 2;

	
	/**
	 * Loads and lays out everything for a landscape game. sparks, ghostclear, ghostclearanim, pts,
	 * Tiles, util and rings must already be allocated, and MAZE_COLOR, TOTALCOLORS and
	 * COLORCHANGESTEPS already set. Any exception is only printed, so setup can stop partway with
	 * some fields still unset.
	 */
	public void initGameRight() {
		crowneat = false;

		FRUITQUEUE = 3;

		initPacManPosition();
		initSound();
		setMenuOrientation(2);
		Statistic.getInstance().setLandscape1ParametersAndroid();
		GameMenu.statisticScreen.setOrientation(2);

		try {

			FRUITQUEUEY = 30;
			preveffect = 0;
			
			ANIMSIZE = 16;
			PACMANSIZE = 15;
			CELLSIZE = 8;
			LEFTFRUITLINE = 81;
			RIGHTFRUITLINE = 375;
			OFFSETY = 7;
			OFFSETX = 308;
			SCALE = 1024;
			OFFSETDX = 0;

			PELLETX = 33;
			PELLETY = 12;
			POWPELLETX = 36;
			POWPELLETY = 9;
			FRUITX = 38;
			FRUITY = 7;
			NUMSCOREX = 38;
			NUMSCOREY = 6;
			SCOREX = 280;
			SCOREY = 150;
			FINISHSCOREX = 160;
			FINISHSCOREY = 268;      
			SCOREFINISHMAS = 120;
			HISCOREX = 280;
			HISCOREY = 430;
			TIMEX = 265;
			TIMEY = 180;

			LIGHTOFFSET = 40;

			int readygolangids[] = {
				AppConfig.readygolang[App.app.langpackid],
				AppConfig.readygolang[App.app.langpackid]+1,
				AppConfig.readygolang[App.app.langpackid]+2
			};
			
			int menuids[] = {77, 78, 79, 80, 81, 82, 83, 84, 85, 86};

			// Every block reads its items only after RM.update has run, and refuses them once its
			// sprites are built.
			RM.reqItems(readygolangids, 2);
			RM.reqItems(menuids, 2);
			RM.update();
			// loadprogress advances ten times in a full run, and fewer if an exception cuts setup
			// short.
			BaseImpl.loadprogress ++;

			// The READY and GO sizes come from the loaded images, so the buffers below always
			// match the current language pack.
			READYW = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
			READYH = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();
			GOW = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getWidth();
			GOH = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getHeight();

			// Shared scratch buffer of 240*120 = 28800 pixels. Each image read into it must
			// satisfy width*height <= 28800.
			rgb_effect = new int[240*120];
			rgb_image = new int[READYW*READYH];
			rgb_image1 = new int[GOW*GOH];

			// rotate the READY and GO images for the landscape screen
			RM.getImage(AppConfig.readygolang[App.app.langpackid])
					.getPixels(rgb_effect, 0, READYW, 0, 0, READYW, READYH);
			// Width and height are swapped for the target, so the rotated READY image is READYH
			// wide and READYW tall.
			Util.rotate90(rgb_effect, 240, 120, rgb_image, READYH, READYW);

			RM.getImage(AppConfig.readygolang[App.app.langpackid]+1)
					.getPixels(rgb_effect, 0, GOW, 0, 0, GOW, GOH);
			Util.rotate90(rgb_effect, 240, 120, rgb_image1, GOH, GOW);

			int[] sparksres = {53, 54, 55};
			RM.reqItems(sparksres, 2);
			RM.update();
			sparks[0] = new Sprite(RM.getImage(sparksres[0]));
			sparks[1] = new Sprite(RM.getImage(sparksres[1]));
			sparks[2] = new Sprite(RM.getImage(sparksres[2]));
			RM.refuseItems(sparksres, 2);
			BaseImpl.loadprogress ++;
			
			// The visible span extends one sprite width past each edge of the 320-pixel width: -16
			// to 336.
			VIEWLEFT = -ANIMSIZE;
			VIEWRIGHT = ANIMSIZE+320;

			// ghostclearanim needs at least four entries.
			ghostclearanim[0] = -1;
			ghostclearanim[1] = -1;
			ghostclearanim[2] = -1;
			ghostclearanim[3] = -1;
			int[] ghostclearres = {16, 17, 18};
			RM.reqItems(ghostclearres, 2);
			RM.update();
				// Frame heights of the three ghost-clear strips, each ANIMSIZE wide.
				GHOST_CLEAR1 = 28;
				GHOST_CLEAR2 = 42;
				GHOST_CLEAR3 = 56;
			ghostclear[0] = new Sprite(RM.getImage(ghostclearres[0]), ANIMSIZE, GHOST_CLEAR1);
			ghostclear[0].setTransform(5);
			ghostclear[1] = new Sprite(RM.getImage(ghostclearres[1]), ANIMSIZE, GHOST_CLEAR2);
			ghostclear[1].setTransform(5);
			ghostclear[2] = new Sprite(RM.getImage(ghostclearres[2]), ANIMSIZE, GHOST_CLEAR3);
			ghostclear[2].setTransform(5);
			RM.refuseItems(ghostclearres, 2);
			
			BaseImpl.loadprogress ++;
			RM.reqItem(46, 1);
			RM.update();
			util.sint = RM.getBytes(46);

			util.initPacmanCreation(rings);
			RM.refuseItem(46, 1);
			RM.update();

			int[] ptsres = {35, 36, 37, 38, 39, 40, 41, 42};
			RM.reqItems(ptsres, 2);
			RM.update();
			
			// pts needs room for all eight ptsres entries.
			for(int i=0; i<8; i++) {
				pts[i] = new Sprite(RM.getImage(ptsres[i]));
				pts[i].setTransform(5);
			}
			RM.refuseItems(ptsres, 2);

			RM.reqItem(22, 2);
			RM.update();
				stars = new Sprite(RM.getImage(22), 23, 24);
				stars.setTransform(5);
			RM.refuseItem(22, 2);

			RM.reqItem(43, 2);
			RM.reqItem(44, 2);
			RM.update();
			BaseImpl.loadprogress ++;
			
			scores = new Sprite(RM.getImage(43), 11, 18);
			scores.setTransform(5);
			time = new Sprite(RM.getImage(44), 31, 52);
			time.setTransform(5);
			RM.refuseItem(44, 2);
			RM.refuseItem(43, 2);
			RM.update();

			Bitmap bitmap = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_pause);
			pauseimg = new Sprite(bitmap, 3);
			pauseimg.setTransform(5);
			// Anchors the pause button to the bottom-left of a 480-pixel-tall screen.
			pauseimg.setPosition(0, 480 - pauseimg.getHeight());
			bitmap.recycle();
			
			render = new RenderEngine();
			map = new MapEngine(modeparams[0]);
			map.SetModeTime(gametime);
			map.SetCollisionRadius(11);
			BaseImpl.loadprogress ++;

			RM.reqItem(45, 2);
			RM.update();
			numscores = new Sprite(render.createShadowNumImage(RM.getImage(45)), 16, 12);
			numscores.setTransform(5);
			RM.refuseItem(45, 2);
			RM.update();

			RM.reqItem(10, 2);
			RM.update();
			shadow = new Sprite(RM.getImage(10), ANIMSIZE, ANIMSIZE);
			shadow.setTransform(5);
			RM.refuseItem(10, 2);
			RM.update();
			BaseImpl.loadprogress ++;

			game_time = System.currentTimeMillis();
			
			map.InitDrawParams(474, 320);
			map.pScenario.LoadScenario(current_scenario,map);
			
			// The right side starts at the last scenario item and the left side at the first.
			map.nRightMatrLine = map.pScenario.nItems;
			map.nLeftMatrLine = 0;
			map.pScenario.OpenMap(0,map);
			
			map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
			map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);
			// Pellet counts are captured before BuildMap runs.
			old_leftpellets = map.nSmallPellets_Left;
			old_rightpellets = map.nSmallPellets_Right;
			map.BuildMap(true, true);
			map.InitGhosts(current_scenario);
			BaseImpl.loadprogress ++;

			RM.reqItem(12, 2);
			RM.update();
			fruits = new Sprite(RM.getImage(12), ANIMSIZE, ANIMSIZE);
			fruits.setTransform(5);
			RM.refuseItem(12, 2);
			RM.update();

			RM.reqItem(25, 2);
			RM.reqItem(26, 2);
			RM.update();
			dot = RM.getImage(25);
			powerPellet = RM.getImage(26);
			RM.refuseItem(25, 2);
			RM.refuseItem(26, 2);
			RM.update();
			BaseImpl.loadprogress ++;

			RM.reqItem(21, 2);
			RM.reqItem(19, 2);
			RM.update();

			anim = new Sprite(RM.getImage(21), ANIMSIZE, ANIMSIZE);
			anim.setTransform(5);
			light = new Sprite(RM.getImage(19), 103, 103, 2);
			
			RM.refuseItem(21, 2);
			RM.refuseItem(19, 2);
			RM.update();

			render.usewhitecolor = usewhitecolor;
			render.setPosition(0,0);
			render.setWave(false,5,0);
			render.setFrequency(3);
			render.setMazeColor(MAZE_COLOR);

			BaseImpl.loadprogress ++;

			// The step's sign depends on which half of the colour range MAZE_COLOR is in. For
			// example, with TOTALCOLORS=360 and COLORCHANGESTEPS=10, MAZE_COLOR=120 gives 12 and
			// MAZE_COLOR=300 gives -6. Integer division truncates, and a COLORCHANGESTEPS of 0
			// throws.
			COLORCHANGESTEP = (MAZE_COLOR< (TOTALCOLORS >>1)) ? (short) (MAZE_COLOR/COLORCHANGESTEPS) : -(short) ((TOTALCOLORS-MAZE_COLOR)/COLORCHANGESTEPS);
			colorchangephase= COLORCHANGESTEPS;

			map_w = 232;
			map_h = 240;

			// 464 pixels, the combined width of the two maps.
			map_w2 = map_w*2;

			int map_left_id_next = map.ChangeMapsMatr[(map.nLeftMatrLine*7)+3];
			int map_right_id_next = map.ChangeMapsMatr[(map.nRightMatrLine*7)+3];

			MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, map_left_id_next, map_right_id_next, map_w, map_h, true, true);
			render.setCenterBorder(184, 280);
			render.initEngineLeft(320, 480, 4, 6, 0);

			// Tiles must be at least 4 by 8 by 2. Both coordinates start at -50.
			for(int i=0;i<4;i++) {
				for(int j=0;j<=7;j++) {
					Tiles[i][j][0] = -50;
					Tiles[i][j][1] = -50;
				}
			}

			hiscore = App.HiScores[current_scenario];

			lastwave = 0;
			BaseImpl.loadprogress ++;
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

}
