/*
 * Builds, once when the class is initialized, the whole fixed set of menus and screens for the
 * game and keeps each one in a public static field. Shared pieces come first: layout numbers,
 * scroll and screen buttons, two backgrounds, and setting items. Several menus then hold the very
 * same instances of these. Menus link to each other through SwitchMenuMenuItem entries: mainMenu
 * leads to selctModeMenu, mainOptionMenu, helpMenu and exitGameConfirmDialog, and pausedMenu leads
 * to retryConfirmDialog, shortOptionMenu and exitToMainMenuConfirmDialog. The other items carry
 * int arrays as they stand. The last static block registers commandHandler with MenuManager and
 * applies the starting values and hidden items.
 */
package namco.pacman.cedemo.menu.pacmance;

import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.BackGround.MainMenuBackGround;
import namco.pacman.cedemo.menu.pacmance.BackGround.PausedBackGround;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.menu.pacmance.Header.StandartMenuHeader;
import namco.pacman.cedemo.menu.pacmance.Items.CommandCloseMenuItem;
import namco.pacman.cedemo.menu.pacmance.Items.CommandMenuItem;
import namco.pacman.cedemo.menu.pacmance.Items.SwitchMenuMenuItem;
import namco.pacman.cedemo.menu.pacmance.Items.SwitcherMenuItem;
import namco.pacman.cedemo.menu.pacmance.Items.TwoIdCommandCloseMenuItem;
import namco.pacman.cedemo.menu.pacmance.Items.VolumeLevelMenuItem;
import namco.pacman.cedemo.menu.pacmance.Menus.AchievmentsScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.DemoScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.HelpScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.LeaderboardsScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.NicknameScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.RecordsScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.StandartMenu;
import namco.pacman.cedemo.menu.pacmance.Menus.StatisticScreen;
import namco.pacman.cedemo.menu.pacmance.Menus.WarningScreen;

/**
 * Every member is static, so the menu graph is built by the class initializer, which runs field
 * initializers and static blocks strictly in their textual order. A menu can only be handed a
 * sub-menu or shared item declared above it, because the compiler rejects a plain-name use of a
 * static field declared further down. Reordering fields must keep children above the parents that
 * embed them.
 */
public class GameMenu
{

//-----------------------------------------------------------------------------------------------
// Menu item position constants.
//-----------------------------------------------------------------------------------------------
public static final int MENU_BORDER_HORIZONTAL_OFFSET   = 0;                                    ///< Menu item position constant.
/**
 * Passed as the fifth constructor argument to every StandartMenu below, right after the item
 * height.
 */
public static final int MENU_BORDER_VERTICAL_OFFSET     = 20;                                   ///< Menu item position constant.
/**
 * Passed as the second argument of every StandartMenuHeader here. Because it equals the portrait
 * value below, a header gets the same 315 limit in both orientations.
 */
public static final int MENU_HEADER_MAX_WIDTH_LANDSCAPE = 315;                                  ///< Menu item position constant.
/**
 * Passed as the third header argument. 315 is 15 more than the portrait menu width of 300 and 35
 * less than the landscape width of 350, so in portrait a header may run wider than the menu body.
 */
public static final int MENU_HEADER_MAX_WIDTH_PORTRAIT  = 315;                                  ///< Menu item position constant.
/**
 * Out of an item width of 290, a common item shows 270, leaving 20 of the item slot unused by its
 * visible part.
 */
public static final int MENU_ITEM_VISIBLE_WIDTH_COMMON  = 270;                                  ///< Menu item position constant.
/**
 * Switcher items show 200 of the same 290, leaving 90, which is more room than a common item
 * leaves.
 */
public static final int MENU_ITEM_VISIBLE_WIDTH_SWITCHER= 200;                                  ///< Menu item position constant.
/**
 * Total width of one item slot: 290 is 10 less than the portrait menu width and 60 less than the
 * landscape one, so an item fits inside the menu in both orientations.
 */
public static final int MENU_ITEM_WIDTH                 = 290;                                  ///< Menu item position constant.
/**
 * Passed as the fourth constructor argument (after the two widths) to every StandartMenu here, so
 * all menus share one item height.
 */
public static final int MENU_ITEM_HEIGHT                = 50;                                   ///< Menu item position constant.
/**
 * Second argument of every StandartMenu here; the third is the landscape width, so each menu is 50
 * wider in landscape (350 − 300).
 */
public static final int MENU_WIDTH_PORTRAIT             = 300;                                  ///< Menu item position constant.
/**
 * Landscape menu width; with the portrait value it is the pair each StandartMenu receives, in the
 * order portrait then landscape.
 */
public static final int MENU_WIDTH_LANDSCAPE            = 350;                                  ///< Menu item position constant.

/**
 * Mode codes run from 0 to 6 with no gaps and no repeats, so each one names exactly one mode and
 * can be compared with ==.
 */
public static final int CHAMPIONSHIP_MODE_TOTAL = 0;
public static final int CHAMPIONSHIP_MODE_WEEKLY = 1;
/**
 * The two challenge codes follow the two championship codes directly, at 2 and 3.
 */
public static final int CHALLENGE_MODE_1 = 2;
public static final int CHALLENGE_MODE_2 = 3;
/**
 * The three extra codes take the last values, 4 to 6.
 */
public static final int EXTRA_MODE_1 = 4;
public static final int EXTRA_MODE_2 = 5;
public static final int EXTRA_MODE_3 = 6;

/**
 * Public and not final, so any code may overwrite it. It starts at CHAMPIONSHIP_MODE_TOTAL (0)
 * when the class is loaded and is not reset anywhere in this class.
 */
public static int recordMode = CHAMPIONSHIP_MODE_TOTAL;
//-----------------------------------------------------------------------------------------------
// Buttons used across many menus.
//-----------------------------------------------------------------------------------------------
public static StandartButton scrollUpButton         = new StandartButton( -1, 1 ); ///< Button used across many menus.
/**
 * Together with scrollUpButton, this one instance is placed in the button arrays of eight menus:
 * language, help, main options, short options, paused, mode selection, leaderboards and main. Any
 * state a button keeps is therefore shared by all of them.
 */
public static StandartButton scrollDownButton       = new StandartButton( -1, 2 ); ///< Button used across many menus.
/**
 * This instance is handed to the DemoScreen constructor further down, so it must be initialized
 * before that field, which its position here ensures.
 */
public static StandartButton exitScreenButton       = new StandartButton( 4, 4 ); ///< Button used across many menus.
/**
 * Built like the other shared buttons, with two int arguments passed as they stand. Unlike
 * exitScreenButton, it is not handed to any menu or screen in this class.
 */
public static StandartButton commitScreenButton     = new StandartButton( 23, 5 ); ///< Button used across many menus.
/**
 * Shares its first argument, 4, with exitScreenButton and differs only in the second, 6 against 4.
 */
public static StandartButton demoScreenButton       = new StandartButton( 4, 6 ); ///< Button used across many menus.

//-----------------------------------------------------------------------------------------------
// Background objects, used across many menus.
//-----------------------------------------------------------------------------------------------
public static MainMenuBackGround mainMenuBackGround = new MainMenuBackGround(); ///< Background object, used across many menus.
/**
 * One paused background instance backs five menus: retry, exit-paused, exit-to-main-menu, short
 * options and the pause menu. The other ten StandartMenus here share mainMenuBackGround.
 */
public static PausedBackGround pausedBackGround     = new PausedBackGround();    ///< Background object, used across many menus.

//-----------------------------------------------------------------------------------------------
// Menu items used across many menus.
//-----------------------------------------------------------------------------------------------
public static VolumeLevelMenuItem sfxItem           = new VolumeLevelMenuItem( 140, 0, 5, new int[]{ 8 }, new int[]{ 7 }, 50, 130 ); ///< Menu item used across many menus.
/**
 * Built with the same arguments as sfxItem except the first, 139 instead of 140. Both items are
 * placed, as the same instances, in mainOptionMenu, playWithSoundMenu and shortOptionMenu, so a
 * level changed in one of these menus is held by the object that the other two show.
 */
public static VolumeLevelMenuItem musicItem         = new VolumeLevelMenuItem( 139, 0, 5, new int[]{ 8 }, new int[]{ 7 }, 50, 130 ); ///< Menu item used across many menus.
/**
 * Vibration switcher; unlike the four switchers below it, it passes the same single-value array,
 * {6}, as both its third and fourth arguments. The instance is shared by mainOptionMenu and
 * shortOptionMenu.
 */
public static SwitcherMenuItem vibrationItem        = new SwitcherMenuItem( new int[]{ 143, 142 }, 0, new int[]{ 6 }, new int[]{ 6 }  ); ///< Menu item used across many menus.
/**
 * Placed only in mainOptionMenu among the menus here. Its last two arrays, {12} and {11}, are the
 * same as those of the three switchers that follow.
 */
public static SwitcherMenuItem orientationItem      = new SwitcherMenuItem( new int[]{ 176, 175 }, 0, new int[]{ 12 }, new int[]{ 11 }  )   ; ///< Menu item used across many menus.
/**
 * Hand-mode switcher with the same last two arrays as orientationItem; it also appears only in
 * mainOptionMenu.
 */
public static SwitcherMenuItem handModeItem         = new SwitcherMenuItem( new int[]{ 181, 182 }, 0, new int[]{ 12 }, new int[]{ 11 } )   ; ///< Menu item used across many menus.
/**
 * Differs from the switchers around it only in its first array, {178, 177}. It is not placed in
 * any menu built in this class.
 */
public static SwitcherMenuItem touchItem            = new SwitcherMenuItem( new int[]{ 178, 177 }, 0, new int[]{ 12 }, new int[]{ 11 } )        ; ///< Menu item used across many menus.
/**
 * Shared by mainOptionMenu and shortOptionMenu, like vibrationItem, so both menus show the same
 * switcher object.
 */
public static SwitcherMenuItem accelerometerItem    = new SwitcherMenuItem( new int[]{ 180, 179 }, 0, new int[]{ 12 }, new int[]{ 11 } ); ///< Menu item used across many menus.
													
/**
 * Declared with the MenuItem type, although it holds a SwitcherMenuItem, so callers see only
 * MenuItem methods unless they cast. Its first array, {143, 142}, matches vibrationItem's; its
 * last two arrays are {14} and {13}.
 */
public static MenuItem playControlItem       = new SwitcherMenuItem( new int[]{ 143, 142 }, 0, new int[]{ 14 }, new int[]{ 13 } ); ///< Menu item used across many menus.

/**
 * Both close items start with -1, as most items in this class do; the menus here pass 4 in that
 * place only for their last or back entry. This instance and the next are placed in mainMenu.
 */
public static CommandCloseMenuItem moreGamesItem     = new CommandCloseMenuItem( -1, 147, new int[]{ 0 } ); ///< Menu item used across many menus.
/**
 * Passed as it stands into mainMenu's item array, as the seventh entry (index 6).
 */
public static CommandCloseMenuItem unlockGamesItem   = new CommandCloseMenuItem( -1, 151, new int[]{ 3 } ); ///< Menu item used across many menus.

/**
 * Runs right after the two field initializers above, because static blocks and field initializers
 * execute in textual order. The flags are therefore set before mainMenu is built, and mainMenu
 * receives these already-changed instances.
 */
static
{
	// Marks the item to use its special color. Because the object is shared, the setting shows
	// wherever moreGamesItem is placed.
	moreGamesItem.setUseSpecialColor(true);
	// The same setting for unlockGamesItem, applied before mainMenu is built.
	unlockGamesItem.setUseSpecialColor(true);
}

//-----------------------------------------------------------------------------------------------
// The Retry confirmation menu, which asks player if he wants to restart the game during 
// the gameplay.
//-----------------------------------------------------------------------------------------------
public static StandartMenu retryConfirmDialog = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	2,
	2,
	160,240,
	120,240,
	200,240, 
	new StandartMenuHeader( 250, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	pausedBackGround,
	new MenuItem[]{ new CommandMenuItem( 4, 224, new int[]{ 18 } ),
					new CommandCloseMenuItem( -1, 225, new int[]{ 20 } ),	},		
	new Button[]{}
	);

//-----------------------------------------------------------------------------------------------
// The confirmation menu, which asks player if he wants to leave the paused game.
//-----------------------------------------------------------------------------------------------
public static StandartMenu exitPausedConfirmDialog = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	2,
	2,
	160,240,
	120,240,
	200,240, 
	new StandartMenuHeader( 185, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	pausedBackGround,
	new MenuItem[]{ new CommandMenuItem( 4, 224, new int[]{ 18 } ),
					new CommandCloseMenuItem( -1, 225, new int[]{ 21 } )	},		
	new Button[]{}
	);


//-----------------------------------------------------------------------------------------------
// The Exit confirmation menu, which asks player if he wants to exit the game completely.
//-----------------------------------------------------------------------------------------------
public static StandartMenu exitGameConfirmDialog = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	2,
	2,
	160,290,
	160,240,
	160,240, 
	new StandartMenuHeader( 185, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	mainMenuBackGround,
	new MenuItem[]{ new CommandMenuItem( 4, 224, new int[]{ 16 } ),
					new CommandCloseMenuItem( -1, 225, new int[]{ 21 } )	},
	new Button[]{}
								 );


//-----------------------------------------------------------------------------------------------
// The exit to the main menu confirmation menu, which asks player if he wants to exit to the main  
// menu of the game during the gameplay.
//-----------------------------------------------------------------------------------------------
public static StandartMenu exitToMainMenuConfirmDialog = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	2,
	2,
	160,240,
	120,240,
	200,240, 
	new StandartMenuHeader( 219, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	pausedBackGround,
	new MenuItem[]{ new CommandMenuItem( 4, 224, new int[]{ 18 } ),
										new CommandCloseMenuItem( -1, 225, new int[]{ 22 } )	},
	new Button[]{}
								 );

//-----------------------------------------------------------------------------------------------
// The confirmation dialog, asking player again whether he wants to reset data or not.
//-----------------------------------------------------------------------------------------------
public static StandartMenu resetDataConfirmDialog = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	2,
	2,
	160,310,
	160,240,
	160,240, 
	new StandartMenuHeader( 249, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	mainMenuBackGround,
	new MenuItem[]{ new CommandMenuItem( 4, 224, new int[]{ 18 } ),
					new CommandMenuItem( -1, 225, new int[]{ 17 } ) },
	new Button[]{}
								 );


//-----------------------------------------------------------------------------------------------
// The laguage selection menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu languageMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	6,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{ new CommandMenuItem( -1, 122, new int[]{ 4, 0 } ), 
					new CommandMenuItem( -1, 124, new int[]{ 4, 1 } ), 
					new CommandMenuItem( -1, 126, new int[]{ 4, 2 } ), 
					new CommandMenuItem( -1, 123, new int[]{ 4, 3 } ), 
					new CommandMenuItem( -1, 125, new int[]{ 4, 4 } ), 
					new CommandMenuItem( -1, 127, new int[]{ 4, 5 } ), 
					new CommandMenuItem( -1, 128, new int[]{ 4, 6 } ), 
					new CommandMenuItem( -1, 129, new int[]{ 4, 7 } ), 
					new CommandMenuItem( -1, 130, new int[]{ 4, 8 } ), 
					new CommandMenuItem( -1, 131, new int[]{ 4, 9 } ), 
					new CommandMenuItem( -1, 132, new int[]{ 4, 10 } ), 
					new CommandMenuItem( -1, 133, new int[]{ 4, 11 } ),
					new CommandMenuItem( -1, 134, new int[]{ 4, 12 } ),
					new CommandMenuItem( 4, 187, new int[]{ 18 } ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );
								 
/**
 * Has to follow the languageMenu initializer: placed above it, the block would meet a compile
 * error for the forward reference.
 */
static
{
	// Turns on the appearing fade for the language menu only; no other menu in this class calls
	// setAppearingFadeAnimation.
	languageMenu.setAppearingFadeAnimation(true);
}

//-----------------------------------------------------------------------------------------------
// The help menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu helpMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	6,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{
				new CommandCloseMenuItem( -1, 169, new int[]{ 5, 0 } ),
				new CommandCloseMenuItem( -1, 170, new int[]{ 5, 1 } ),
				new CommandCloseMenuItem( -1, 171, new int[]{ 5, 2 } ),
				new CommandCloseMenuItem( -1, 173, new int[]{ 5, 4 } ),
				new CommandCloseMenuItem( -1, 172, new int[]{ 5, 3 } ),
				new CommandCloseMenuItem( -1, 174, new int[]{ 5, 5 } ),
				new CommandMenuItem( 4, 187, new int[]{ 16 } ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );
								 
								 

//-----------------------------------------------------------------------------------------------
// The main options menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu mainOptionMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	6,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{ sfxItem,
					musicItem,
					vibrationItem,
					orientationItem,
					handModeItem,
					accelerometerItem,
					new SwitchMenuMenuItem( -1, 184, resetDataConfirmDialog ),
					new CommandMenuItem( 4, 187, new int[]{ 16 } ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );
								 

//-----------------------------------------------------------------------------------------------
// The 'play with sound' menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu playWithSoundMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	3,
	3,
	160,290,
	160,240,
	160,240, 
	new StandartMenuHeader( 138, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	mainMenuBackGround,
	new MenuItem[]{ sfxItem,
					musicItem,
					new CommandCloseMenuItem( -1, 144, new int[]{ 25 } ) },
	new Button[]{  }
								 );
								 
/**
 * Placed just after playWithSoundMenu is built, so the field is already assigned when the setter
 * runs.
 */
static
{
	// Turns on the disappearing fade for this one menu; it is the only call to
	// setDisappearingFadeAnimation in the class. The same menu also gets setDefaultValues(0, 2) in
	// the last static block.
	playWithSoundMenu.setDisappearingFadeAnimation(true);
}

//-----------------------------------------------------------------------------------------------
// The short options menu, opened from the game pause menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu shortOptionMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	5,
	3,
	160,240,
	160,240,
	160,240,
	null,
	pausedBackGround,
	new MenuItem[]{ sfxItem,
					musicItem,
					vibrationItem,
					accelerometerItem,
					new CommandMenuItem( 4, 187, new int[]{ 18 } ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );


//-----------------------------------------------------------------------------------------------
// The game pause menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu pausedMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	4,
	3,
	160,240,
	160,240,
	160,240,
	new StandartMenuHeader( 162, MENU_HEADER_MAX_WIDTH_LANDSCAPE, MENU_HEADER_MAX_WIDTH_PORTRAIT ),
	pausedBackGround,
	new MenuItem[]{	
					new CommandCloseMenuItem( 4, 163, new int[]{ 19 } ),	
					new SwitchMenuMenuItem( -1, 164, retryConfirmDialog ),
					new SwitchMenuMenuItem( -1, 149, shortOptionMenu ),
					new SwitchMenuMenuItem( -1, 165, exitToMainMenuConfirmDialog )
					},
	new Button[]{ scrollUpButton, scrollDownButton }
								 );

//-----------------------------------------------------------------------------------------------
// The game mode selection menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu selctModeMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	6,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{
					new TwoIdCommandCloseMenuItem( -1, 154, 160, new int[]{ 30, 0 } )	 , 
					 new TwoIdCommandCloseMenuItem( -1, 155, 161, new int[]{ 30, 1 } )	 , 
					new TwoIdCommandCloseMenuItem( -1, 156, 161, new int[]{ 30, 2 } ) , 
					 new TwoIdCommandCloseMenuItem( -1, 157, 160, new int[]{ 30, 3 } )	 , 
					new TwoIdCommandCloseMenuItem( -1, 158, 161, new int[]{ 30, 4 } ) , 
					 new TwoIdCommandCloseMenuItem( -1, 159, 161, new int[]{ 30, 5 } )	 , 
					new CommandMenuItem( 4, 187, new int[]{ 16 } ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );

//-----------------------------------------------------------------------------------------------
// The Statistics screen.
//-----------------------------------------------------------------------------------------------
public static StatisticScreen statisticScreen = new StatisticScreen();

//-----------------------------------------------------------------------------------------------
// The Help screen.
//-----------------------------------------------------------------------------------------------
public static HelpScreen helpScreen = new HelpScreen();

//-----------------------------------------------------------------------------------------------
// The Demo screen.
//-----------------------------------------------------------------------------------------------
public static DemoScreen demoScreen = new DemoScreen( exitScreenButton  );

//-----------------------------------------------------------------------------------------------
// The Leaderboards screen.
//-----------------------------------------------------------------------------------------------
public static LeaderboardsScreen leaderboardsScreen = new LeaderboardsScreen();

//-----------------------------------------------------------------------------------------------
// The Achievements screen.
//-----------------------------------------------------------------------------------------------
public static AchievmentsScreen achievmentsScreen = new AchievmentsScreen();

//-----------------------------------------------------------------------------------------------
// The My Records screen.
//-----------------------------------------------------------------------------------------------
public static RecordsScreen myRecordsScreen = new RecordsScreen();

//-----------------------------------------------------------------------------------------------
// The Nickname screen.
//-----------------------------------------------------------------------------------------------
public static NicknameScreen nicknameScreen = new NicknameScreen();

//-----------------------------------------------------------------------------------------------
// The Warning screen.
//-----------------------------------------------------------------------------------------------
public static WarningScreen warningScreen = new WarningScreen();

//-----------------------------------------------------------------------------------------------
// The record mode selection menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu selectRecordMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	4,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{ new SwitchMenuMenuItem( -1, 190, myRecordsScreen ),
	 				new CommandCloseMenuItem( -1, 241, new int[]{ 34, 0 } ),
					new CommandCloseMenuItem( -1, 243, new int[]{ 34, 1 } ),
					new CommandCloseMenuItem( 4, 187, new int[]{ 2 } ) },
	new Button[]{  }
								 );

//-----------------------------------------------------------------------------------------------
// The leaderboards menu.
//-----------------------------------------------------------------------------------------------
public static StandartMenu leaderboardsMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	6,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{  new CommandMenuItem( -1, 191, new int[]{ 32 } ),
					new CommandMenuItem( -1, 192, new int[]{ 31, 0 } ), 
					new CommandMenuItem( -1, 193, new int[]{ 31, 1 } ), 
					new CommandMenuItem( -1, 194, new int[]{ 31, 2 } ), 
					new CommandMenuItem( -1, 195, new int[]{ 31, 3 } ), 
					new CommandMenuItem( -1, 196, new int[]{ 31, 4 } ), 
					new CommandMenuItem( -1, 197, new int[]{ 31, 5 } ), 
					new CommandMenuItem( -1, 198, new int[]{ 31, 6 } ), 
					new CommandMenuItem( 4, 187, new int[]{ 16 } ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );

//-----------------------------------------------------------------------------------------------
// The main menu of the game.
//-----------------------------------------------------------------------------------------------
public static StandartMenu mainMenu = new StandartMenu( 0,
	MENU_WIDTH_PORTRAIT,
	MENU_WIDTH_LANDSCAPE,
	MENU_ITEM_HEIGHT,
	MENU_BORDER_VERTICAL_OFFSET,
	0,
	40,
	40,
	6,
	4,
	160,290,
	160,240,
	160,240, 
	null,
	mainMenuBackGround,
	new MenuItem[]{ new SwitchMenuMenuItem( -1, 145, selctModeMenu ),
					new CommandMenuItem( -1, 146, new int[]{ 33 } ), 
					moreGamesItem, 
					new CommandCloseMenuItem( -1, 148, new int[]{ 2 } ),
					new SwitchMenuMenuItem( -1, 149, mainOptionMenu ), 
					new SwitchMenuMenuItem( -1, 150, helpMenu ), 
					unlockGamesItem,
					new SwitchMenuMenuItem( 4, 152, exitGameConfirmDialog ) },
	new Button[]{ scrollUpButton, scrollDownButton }
								 );


//-----------------------------------------------------------------------------------------------
// The menu command handler.
//-----------------------------------------------------------------------------------------------
public static PacManCommandHandler commandHandler = new PacManCommandHandler();

//-----------------------------------------------------------------------------------------------
// Executed once, when the class is loaded: registers the command handler and sets up the
// initial state of the menus.
//-----------------------------------------------------------------------------------------------
static
{
	// Set the command handler.
	MenuManager.setLauncher( commandHandler );
	
	// Set initial values.
	playWithSoundMenu.setDefaultValues( 0, 2 );
	
	// Hide single items of the language and help menus.
	languageMenu.getMenuItems()[ 13 ].setVisible( false );
	// Index 3 of helpMenu's items is its fourth entry. Because the array lists the (5, 4) item
	// before the (5, 3) item, index 3 holds the CommandCloseMenuItem built with 173 and {5, 4}. In
	// the same block, index 13 of languageMenu is its fourteenth and last entry, the (4, 187,
	// {18}) item, so only the thirteen {4, n} items keep their visibility. Both indexes are fixed
	// positions, so adding or reordering entries in either array shifts which item these lines
	// hide. The block runs last, so commandHandler is already built when setLauncher receives it.
	helpMenu.getMenuItems()[ 3 ].setVisible( false );
}
                                                                       
}
