package com.zenlelor.nusdk.WebShop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.zenlelor.nusdk.core.NuCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest
{
	private static final String Token_Save = "NUSDKTokS";	//Preference file for the pref settings
	
	public static class TokenResponse extends WebShop.WebResponse
	{
		public int balance = 0;
	}
	
	private static String TOKEN_SALT = "";
	private static int WALLET_ID = 0;
	private static String INIT_OFFER = "";
	private static String DEC_OFFER = "";
	private static Activity context = null;		//must be set on the init
	
	private static WebShop m_WS = null;
	
	/**
	 * Tells if we have called TokenInit on this device already
	 * @return true if we have already used TokenInit on this device
	 */
	static boolean isTokenInitDone()
	{
		SharedPreferences settings = context.getSharedPreferences(Token_Save, Context.MODE_PRIVATE);
		return settings.getBoolean("TKID", false);
	}
	/**
	 * Tells us that we have called TokenInit on this device already
	 */
	static void setTokenInitDone()
	{
		SharedPreferences settings = context.getSharedPreferences(Token_Save, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("TKID", true);
		ed.commit();
	}
	
	
	/**
	 * Gets the offer ID from the passed string
	 * @param itemID string to search
	 * @return the init offer ID if not found or a string with the OfferID {"&offer_id=" is removed}
	 */
	static String getOfferID(String itemID)
	{
		String temp = new String(itemID);
		
		String OID = INIT_OFFER;		//null offer ID
		
		int idx = temp.indexOf("&offer_id=");
		if (idx >= 0)
		{
			idx = idx + 10;		//skip past "&offer_id="
			int idx2 = temp.indexOf('&', idx);
			
			if (idx2 < 0)
				idx2 = temp.length();
			
			OID = temp.substring(idx, idx2);
		}
		
		return OID;
	}
	
	
	static String buildRequestBase()
	{
		if (m_WS != null)
		{
			return m_WS.buildRequestBase();
		}
		
		return null;
	}
	
	/**
	 * This method is called to wait till the token server URL is within reach
	 * @param ID ID to search for in the dynamic URL list
	 * @return URL for the token server to call
	 */
	static String requestTokenServer(String ID)
	{
		while (!NuCore.isInitSuccessfull()){}	//stall for server to come about
			
		return NuCore.Servers.getServerUrl(ID);
	}
	
	/**
	 * This is the main method called once to initialize the Token session
	 * @param salt used to sign the requests, keep it private
	 * @param walletID The character wallet selected by the player
	 * @param initID ID for the init offer
	 * @param decrementID ID for the decrement offer
	 */
	static void initToken(Activity mainActivity, String salt, int walletID, String initID, String decrementID)
	{
		TOKEN_SALT = salt;
		WALLET_ID = walletID;
		INIT_OFFER = initID;
		DEC_OFFER = decrementID;
		context = mainActivity;	//init the TK context to the passed in context
		m_WS = WebShop.getInstance();
	}
	
	/**
	 * This is a right after install call to initialize the users wallet
	 * @param amount the amount of any type to add to the users wallet
	 * @throws JSONException 
	 */
	public static void sendTokenInitRequest(int amount) throws JSONException
	{
		//build up url
		String url = requestTokenServer("ProcOffer");
		float fTO = 15.0f;	//time-out value
		
		url += buildRequestBase();
		url += "&offer_id=";
		url += INIT_OFFER;
		url += "&amount=";
		url += amount;
		url += "&receipt=";
		
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tMgr != null)
			url += tMgr.getDeviceId();
		
		JSONArray jArray = m_WS.sendHTTPRequest(WebShop.signUrl(url, TOKEN_SALT), fTO);		//send the request to the server
		
		if (jArray != null)
		{
			JSONObject jObj = jArray.getJSONObject(0);
			
			boolean result = jObj.getBoolean("result");
			
			if (result == true)
				setTokenInitDone();
		}
	}
	
	/**
	 * This method sends a request for the token balance
	 * @returns a token response class, with result false if the request failed
	 * @throws JSONException 
	 */
	public static TokenResponse sendTokenBalanceRequest() throws JSONException
	{
		String url = requestTokenServer("RequestWallet");
		float fTO = 15.0f;	//time-out value
		TokenResponse ret = new TokenResponse();
		
		url += buildRequestBase();
		
		JSONArray jArray = m_WS.sendHTTPRequest(WebShop.signUrl(url, TOKEN_SALT), fTO);		//send the request to the server
	
		ret.result = false;
		ret.balance = 0;
		
		if (jArray != null)
		{
			JSONObject jObj = jArray.getJSONObject(0);
			
			boolean result = jObj.getBoolean("result");
			JSONObject balance = jObj.getJSONObject("balance");
			int bal = balance.getInt("" + WALLET_ID);	//get the balance for the wallet we specified during init
			ret.result = result;
			ret.balance = bal;
		}
		
		return ret;
	}
	
	/**
	 * This method sends a request to decrement the tokens for the requeted wallet
	 * @param decAmt the amount to decrement
	 * @returns a token response class, with result false if the request failed
	 * @throws JSONException 
	 */
	public static TokenResponse sendTokenDecrementRequest(int decAmt) throws JSONException
	{
		String url = requestTokenServer("ProcOffer");
		TokenResponse ret = new TokenResponse();
		
		float fTO = 15.0f;	//time-out value
		
		url += buildRequestBase();
		url += "&offer_id=";
		url += DEC_OFFER;
		url += "&amount=";
		url += decAmt;
		
		JSONArray jArray = m_WS.sendHTTPRequest(WebShop.signUrl(url, TOKEN_SALT), fTO);		//send the request to the server
	
		ret.result = false;
		ret.balance = 0;
		
		if (jArray != null)
		{
			JSONObject jObj = jArray.getJSONObject(0);
			
			boolean result = jObj.getBoolean("result");
			JSONObject balance = jObj.getJSONObject("balance");
			int bal = balance.getInt("" + WALLET_ID);	//get the balance for the wallet we specified during init
			ret.result = result;
			ret.balance = bal;
		}
		
		return ret;
	}
}
