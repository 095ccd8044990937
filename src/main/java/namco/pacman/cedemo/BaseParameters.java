/*
 * Shared constants that any class implementing this interface sees unqualified, along with those
 * from AppConfig: feature switches, language count, top and bottom text colours, screen indices
 * and main menu layout values.
 */
package namco.pacman.cedemo;

public interface BaseParameters extends AppConfig {

	public static final boolean USE_ONLINE=true;
	
	
	/*если используется звук*/
	public static final boolean USE_SFX=true;
	
	public static final int LANGUAGES_NUM=13;	
	
	public static final int CLR_TEXT_TOP= 0xffffff;
	public static final int CLR_TEXT_BTM= 0xff0000;
	
	public static final int CLR_STATS_TOP= 0xffffff;
	public static final int CLR_STATS_BTM= 0x37bddb;
	
	//количество экранов в игре
	public static final int SCREENS_NUM=3;
	
	/**
	 * Screen indices run from 0 to SCREENS_NUM-1.
	 */
	public static final int SCR_SPLASH_=0;
	public static final int SCR_LOGO_=1;
	public static final int SCR_LOADING_=2;
	
	public static final int LOADING_TICKS_NUM=25;

	public static final int MAIN_MENU_ITEMS_VBTW=20;


	public static final int MAIN_MENU_TOP_ITEM_Y_SOUNDSETUP=180;
	public static final int MAIN_MENU_TOP_ITEM_Y_LEADERBOARD=120;
	public static final int MAIN_MENU_TOP_ITEM_Y=140;
	
}
