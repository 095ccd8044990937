package namco.pacman.cedemo;

/**
 * Keys 0 to 28 are each used once, though 24 to 28 are declared out of order, so a new key would
 * take 29. Status and mode values restart at 0 and overlap the keys, and both request codes are
 * 0x9000, so a value only has meaning next to the key or call it goes with.
 */
public interface ADCtypes {
	/** Project identifier. */
	public static int ADC_PROJECT_ID = 0;

	/** Project version. */
	public static int ADC_PROJECT_VERSION = 1;

	/** Project vendor. */
	public static int ADC_PROJECT_VENDOR = 2;

	/** Device manufacturer. */
	public static int ADC_DEVICE_MANUFACTURER = 3;

	/** Device series. */
	public static int ADC_DEVICE_SERIES = 4;

	/** J2ME platform. */
	public static int ADC_MICROEDITION_PLATFORM = 5;

	/** J2ME profiles. */
	public static int ADC_MICROEDITION_PROFILES = 6;

	/** J2ME Configuration. */
	public static int ADC_MICROEDITION_CONFIGURATION = 7;

	/** J2ME locale. */
	public static int ADC_MICROEDITION_LOCALE = 8;

	/** Build identifier. */
	public static int ADC_BUILD_ID = 9;

	/** Build special. */
	public static int ADC_BUILD_SPECIAL = 10;

	/** Build location. */
	public static int ADC_BUILD_LOC = 11;

	/** User name. */
	public static int ADC_USER_NAME = 12;

	/** User unique identifier. */
	public static int ADC_USER_UID = 13;

	/** User PIN. */
	public static int ADC_USER_PIN = 14;

	/** Account status. */
	public static int ADC_ACCOUNT_STATUS = 15;

	/** Position. */
	public static int ADC_POSITION = 16;

	/** Best time. */
	public static int ADC_BEST_TIME = 17;

	/** Score. */
	public static int ADC_SCORE = 18;

	/** Time. */
	public static int ADC_TIME = 19;

	/** Sampling type. */
	public static int ADC_SAMPLINGTYPE = 20;

	/** Maximum number of items. */
	public static int ADC_MAXITEMS = 21;

	/** Game mode. */
	public static int ADC_MODE = 22;

	/** Time-frame. */
	public static int ADC_TIMEFRAME = 23;

	/** Self marker. */
	public static int ADC_SELF_MARKER = 25;

	/** Achievements. */
	public static int ADC_ACHIEVEMENTS = 24;

	/** Table Item amount. */
	public static int ADC_ITEMAMOUNT = 26;

	/** Facebook filter. */
	public static int ADC_FACEBOOK_FILTER = 28;

	/** User Position. */
	public static int ADC_USER_POS = 27;

	/** Account status: Active. */
	public static int ADC_ACCOUNT_STATUS_ACTIVE = 0x00;

	/** Account status: Blocked. */
	public static int ADC_ACCOUNT_STATUS_BLOCKED = 0x01;

	/** Game mode: Championship. */
	public static int ADC_MODE_CHAMPIONSHIP = 0x00;

	/** Game mode: Challenge 1. */
	public static int ADC_MODE_CHALLENGE_1 = 0x01;

	/** Game mode: Challenge 2. */
	public static int ADC_MODE_CHALLENGE_2 = 0x02;

	/** Game mode: Extra 1. */
	public static int ADC_MODE_EXTRA_1 = 0x03;

	/** Game mode: Extra 2. */
	public static int ADC_MODE_EXTRA_2 = 0x04;

	/** Game mode: Extra 3. */
	public static int ADC_MODE_EXTRA_3 = 0x05;

	/** Get: Stats per Users. */
	public static int ADC_GET_STATS_USERS = 0x9000;

	/** Send: Results with Scores. */
	public static int ADC_SEND_RESULTS_SCORES = 0x9000;

}
