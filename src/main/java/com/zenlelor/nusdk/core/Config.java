package com.zenlelor.nusdk.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The core config file.  It holds constants that are needed by the framework.
 */
public class Config {
	/**
	 * The name of the user agent request header.
	 */
	public static final String USER_AGENT = "User-Agent";
	
	/**
	 * Identifier for the crc entry.
	 */
    public static final String CMD_CRC = "crc";
	/**
	 * Defines the default timeout for a connection.
	 */
	public static final int CONNECTION_DEFAULT_TIMEOUT = 20000;

    /**
	 * A set of eNuModules that correspond to each enumerated module.  Needs to be added to when a new module is added.
	 */
	public enum eNuModule {
		/**
		 * Error state for getName()
		 */
		Invalid(0),
		/**
		 * Identifier for the CORE module.  
		 */
		Core(1,"Core"),
		/**
		 * Identifier for the ads module.
		 */
		AdBar(2,"AdBar"),
		/**
		 * Identifer for the alert broadcast module
		 */
		AlertWindow(3,"AlertWindow"),	
		/**
		 * Identifier for the live tuning module
		 */
		LiveTuning(4,"LiveTuning"),
		/**
		 * Identifier for the rating module
		 */
		MarketRating(5,"MarketRating"),
		/**
		 * Identifier for the Push Notification module
		 */
		PushNotification(6,"PushNotification"),
		/**
		 * Identifier for event system module
		 */
		ServerEvents(7,"ServerEvents"),
		/**
		 * Identifier for interstitial ad banners module
		 */
		AdInterstitials(8,"AdInsterstitials"),
		/**
		 * Identifier for the localizedStrings module
		 */
		LocalizedString(9,"LocalizedString");
		
		/**
		 * The Enum id (for internal use only).
		 */
		private final int id;
		/**
		 * The human readable name of the identifier.
		 */
		private String name = null;
		private eNuModule(int modID) {
			id = modID;
		}
		private eNuModule(int modID, String name){
			this(modID);
			this.name = name;
		}
		private static final Map<Integer,eNuModule> map = new HashMap<Integer,eNuModule>();
		static {
			for( eNuModule x : EnumSet.allOf(eNuModule.class)) {
				map.put(x.getId(),x);
			}
		}
		
		/**
		 * The id of the enum (used for comparison during the get(int)).  Not viewed by the user.
		 * @return returns the id (as an int) of the enum
		 */
		public int getId() {			
			return id;
		} 
		/**
		 * The name assigned to the enum.
		 * @return the module name, or null for Invalid
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * Looks up the module matching the given id.
		 * @param modID the enumeration identifier
		 * @return the eNuModule with that id, or null if there is none
		 */
		public static eNuModule get(int modID){
			return map.get(modID);
		}
	}
	// End eNuModule enum
	
	/**
	 * A list of possible markets that can be used on the Android platform.
	 */
	public enum eMarket{
		/**
		 * The default state for the enumeration
		 */
		Unknown(0,null),
		/**
		 * The google android market identifier
		 */
		Google(3,"market://details?id="),
		/**
		 * amazon store external code for opening app store
		 */
		Amazon(4,"http://www.amazon.com/gp/mas/dl/android?p="),
		/**
		 * the tmobile identifier
		 */
		Tmobile(5,null),
		/**
		 * the vcast identifier
		 */
		Vcast(6,null);
		
		/**
		 * The id of the enum (used for comparison during the get(int)).  Not viewed by the user.
		 */
		private final int id;
		/**
		 * The url that is used to show an applications rating on the specific store.
		 */
		private String urlForRating = null;
		
		private eMarket(int id,String url) {
			this.id = id;
			urlForRating = url;
		}
		
		private static final Map<Integer,eMarket> map = new HashMap<Integer,eMarket>();
		static {
			for( eMarket s : EnumSet.allOf(eMarket.class)) {
				map.put(s.getId(),s);
			}
		}
		
		/**
		 * The id of the enum (used for comparison during the get(int)).  Not viewed by the user.
		 * @return returns the id (as an int) of the enum
		 */
		public int getId() {			
			return id;
		}

		/**
		 * In order to get the application to rate through different markets, the url may differ from device to device.
		 * @return if a full path to a market requires to be used to rating, the url will be returned
		 */
		public String getUrlForRating() {
			return urlForRating;
		}
		
		/**
		 * Looks up the market matching the given id.
		 * @param id the enumeration identifier
		 * @return the eMarket with that id, or null if there is none
		 */
		public static eMarket get(int id){
			return map.get(id);
		}
	}// end eMarket Enum

	/**
	 * The cookie name that is used for holding the session identifer.
	 */
	public static final String SESSION_ID_NAME = "UNITE_SESSID";
	
	/**
	 * The system level debug tag.
	 */
	public static final String TAG_DEBUG = 	"NAMCO_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the core system.
	 */
	public static final String TAG_CORE = "NUCORE";
	/**
	 * Debug tag for displaying messages associated with the NAW system.
	 */
	public static final String TAG_NAW = "NAW_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the LiveTuning system.
	 */
	public static final String TAG_NLT = "NLT_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the MarketRating system.
	 */
	public static final String TAG_MARKET = "MARKET_RATING";
	/**
	 * Debug tag for displaying messages associated with the Push Notification system.
	 */
	public static final String TAG_NPN = "NPN_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the Server Events system.
	 */
	public static final String TAG_EVENTS = "EVENTS_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the Installer system.
	 */
	public static final String TAG_INSTALLER = "INSTALLER_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the AdBar.
	 */
	public static final String TAG_NAB = "NAB_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the Connection Manager.
	 */
	public static final String TAG_CONNECTION = "CONNECTION_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the Crypto module.
	 */
	public static final String TAG_CRYPTO = "CRYPTO_DEBUG";
	/**
	 * Debug tag for displaying messages associated with the XML parser.
	 */
	public static final String TAG_XML = "XML_DEBUG";
	
	//server stuff	
	public static final String SERVER_SESSIONID_TEXT 		= 	"sessionid";
	
	public static final String UPD_SIZE = "size";
	public static final String UPD_FILE = "file";
	public static final String UPD_UNZIP = "unzip";
	
	//nab keys for nab servers and part identification
	public static final String SERVER_CURRENT_AD_TEXT		= 	"ca";
	public static final String SERVER_ADID_TEXT 			= 	"adid";
	
	public static final String SERVER_EVENT_TEXT 			= 	"event";
}

//End Config class
