package com.zenlelor.nusdk.WebShop;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlelor.nusdk.core.NuCore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This is the class that makes use of a web server to do the transactions with
public class WebShop
{
	public static class WebResponse
	{
		public boolean result;	//was result from the JSON string
		public boolean duplicate; //was duplicate from the JSON string
		
		public WebResponse()
		{
			result = false;
			duplicate = false;
		}
	}
	
	/**
	 * A request waiting in the queue to be sent
	 *
	 */
	public class JRequest
	{
		public String url;
		public int timeOut;
		
		public JRequest()
		{
			url = "";
			timeOut = 0;
		}
	}
	
	/**
	 * Class to contain items for the token server
	 *
	 */
	private static class TokenManifest
	{
		int ID;
		String receipt;
		
		TokenManifest(int id, String rec)
		{
			ID = id;
			receipt = rec;
		}
	}
	
	public static class ConsumableManifest
	{
		public int ID;
		String receipt;
		
		ConsumableManifest(int id, String rec)
		{
			ID = id;
			receipt = rec;
		}
		
		@Override
		public String toString()
		{
			return "" + ID + ";" + receipt;
		}
	}


	static final HttpGet tkGet = new HttpGet();		//http task for the token system to use
	static DefaultHttpClient mHTTPClient = null;	//only have one of these allocated
	
	Activity context;	//context to send to the webserver JAR calls
	
	private static WebShop inst = null;
	
	ArrayList<Integer> m_NonConsumables = null;		//list of non consumables that the user has purchased
	ArrayList<TokenManifest> m_TokensToBeProcessed;	//on purchase manifest we fill this list
	ArrayList<ConsumableManifest> m_Consumables;	//on purchase manifest we fill this list and write out NUCON file
	boolean m_bSendingRequest;
	JSONArray m_jArray;
	boolean m_bWasLastError;
	
	Vector<JRequest> httpRequestQueue;
	
	protected WebShop()
	{
		m_bSendingRequest = false;
		m_jArray = null;
		m_bWasLastError = false;
		
		httpRequestQueue = new Vector<JRequest>();
		
		m_NonConsumables = new ArrayList<Integer>();
		m_TokensToBeProcessed = new ArrayList<TokenManifest>();
		m_Consumables = new ArrayList<ConsumableManifest>();
		
        HttpParams hParams = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(hParams, 15000);
        HttpConnectionParams.setConnectionTimeout(hParams, 15000);
        
        SchemeRegistry scheme = new SchemeRegistry();
        scheme.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        scheme.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        mHTTPClient = new DefaultHttpClient(new ThreadSafeClientConnManager(hParams, scheme), hParams);
	}
	
    public static WebShop getInstance()
    {
		if (inst == null)
		{
			inst = new WebShop();
		}
		
		return inst;
    }
    
    public void init(Activity mainContext, String tokenSalt, int tokenWalletID, String tokenInitID, String tokenDecrementID)
    {
    	context = mainContext;
    	
    	TokenRequest.initToken(context, tokenSalt, tokenWalletID, tokenInitID, tokenDecrementID);	//init the token class for use
    }
    
    private void saveNCN()
    {
		if (context != null)
		{
			FileOutputStream fOS = null;
			try
			{
				fOS = context.openFileOutput("NUNCN", Context.MODE_PRIVATE);
				String temp = m_NonConsumables.toString();	//get it in string format
				byte[] buffer = temp.getBytes();
				fOS.write(buffer);
				fOS.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fOS != null)
				{
					try
					{
						fOS.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
    }
    
    private void loadNCN() 
    {
    	if (context != null)
    	{
	    	FileInputStream fIS;
	    	int size;
	    	
	    	try
	    	{
				fIS = context.openFileInput("NUNCN");
				byte[] buffer = new byte[1024];

                int curRead = fIS.read(buffer);
                size=0;
	            while(curRead>0)
	            {
		            size= size + curRead;
		            curRead = fIS.read(buffer);
	            }
	            fIS.close();
	            
	            fIS = context.openFileInput("NUNCN");
	            buffer = new byte[size];
	            fIS.read(buffer);
	            fIS.close();
	            
	            String NCN = new String(buffer);
	            String NCN1 = new String(NCN.substring(1));
	            String NCN2 = new String(NCN1.substring(0, NCN1.length()-1));
	            
	            TextUtils.SimpleStringSplitter split = new TextUtils.SimpleStringSplitter(',');
	            
	            split.setString(NCN2);
	            
	            m_NonConsumables.clear();
	            for (String str : split)
	            {
	            	m_NonConsumables.add(Integer.valueOf(str.trim()));	//the list was saved as "[1, 2]"
	            }
			}
	    	catch (FileNotFoundException e)
	    	{
				e.printStackTrace();
			}
	    	catch (IOException e)
	    	{
				e.printStackTrace();
			}
       
	    	loadCon();
    	}
	}
    
	private void loadCon() 
    {
    	if (context != null)
    	{
	    	FileInputStream fIS;
	    	int size;
	    	String NCN;
	    	String NCN1;
	    	String NCN2;
	    	
	    	try
	    	{
				fIS = context.openFileInput("NUCON");
				byte[] buffer = new byte[1024];

                int curRead = fIS.read(buffer);
                size=0;
	            while(curRead>0)
	            {
		            size= size + curRead;
		            curRead = fIS.read(buffer);
	            }
	            fIS.close();
	            
	            if (size>0)
	            {
	            
		            fIS = context.openFileInput("NUCON");
		            buffer = new byte[size];
		            fIS.read(buffer);
		            fIS.close();
		            
		            NCN = new String(buffer);
		            NCN1 = new String(NCN.substring(1));
		            NCN2 = new String(NCN1.substring(0, NCN1.length()-1));
		            
		            TextUtils.SimpleStringSplitter split = new TextUtils.SimpleStringSplitter(',');
		            
		            split.setString(NCN2);
		            
		            m_Consumables.clear();		//dont leave any lying around
		            for (String str : split)
		            {
		            	String id = new String(str.substring(0, str.indexOf(';')));
		            	String rec = new String(str.substring(str.indexOf(';')+1));
		            	
		            	m_Consumables.add(new ConsumableManifest(Integer.valueOf(id.trim()), rec));
		            }
	            }
			}
	    	catch (FileNotFoundException e)
	    	{
				e.printStackTrace();
			}
	    	catch (IOException e)
	    	{
				e.printStackTrace();
			}
    	}
	}
    
    /**
     * This reads in the NUNCN file and adds the items to this class for later retrieval
     */
    public void loadNonConsumables()
    {
    	loadNCN();
    }
    
    /**
     * Copies the non consumables the user has purchased into the passed list
     * @param outList list to fill
     */
    public void fillListWithNonConsumables(ArrayList<Integer> outList)
    {
    	outList.addAll(m_NonConsumables);	//dump our local list into the users
    }
    
    /**
     * This tells the caller of whether the device is listed as having a NonConsumable item
     * @param nID the nonconsumable id to search for
     */
    public boolean hasNonConsumable(int nID)
    {
    	return (m_NonConsumables.contains(nID));
    }
    
    /**
	 * This call to the wss allows us to substantiate the purchase of an item with our server via a sign url call
	 * @param salt this is needed for the signature on the call
	 * @param savePref	not used
	 * @throws JSONException 
	 */
	public WebResponse getPurchaseManifest(String salt, String savePref) throws JSONException
	{
		WebResponse ret = new WebResponse();
		String url = requestServer("ShopManifest");
		url+=buildRequestBase();
		url+="&mode=2";
		url = signUrl(url, salt);

		JSONArray jArr = sendHTTPRequest(url, 3000.0f);
		
    	if (jArr != null)
    	{
    		JSONObject jObj = jArr.getJSONObject(0);
    		
    		JSONObject jStat = jObj.getJSONObject("status_message");
    		
    		m_NonConsumables.clear();
    		if (jStat.has("NCN"))	//has nonconsumables?
    		{
    			JSONObject ncn = jStat.getJSONObject("NCN");
    			JSONArray jArray = ncn.getJSONArray("items");
    			
    			int len = jArray.length();
    			for (int i = 0; i < len; i++)
    			{
					int curItem = jArray.getInt(i);
					m_NonConsumables.add(curItem);	//add to the list for later writing to disk
    			}
    		}
    		
    		if (jStat.has("UTOK"))					//has tokens to process?
    		{
    			JSONObject utok = jStat.getJSONObject("UTOK");
    			String ackURL = utok.getString("url");
    			JSONArray jArray = utok.getJSONArray("items");
    			
    			int len = jArray.length();
    			for (int i = 0; i < len; i++)
    			{
    				String cur = jArray.getString(i);
    				String id = new String(cur.substring(0, cur.indexOf(',')));
    				String rec = new String(cur.substring(cur.indexOf(',')+1));
    				
    				m_TokensToBeProcessed.add(new TokenManifest(Integer.valueOf(id), rec));
    			}
    			
    			//send back the ack url for all the tokens
    			for (int i = 0; i < m_TokensToBeProcessed.size(); i++)
    			{
    				TokenManifest curTok = m_TokensToBeProcessed.get(i);

		        	String sendAckURL = ackURL+buildRequestBaseInternal(context);
		        	sendAckURL +=  "&receipt=" + curTok.receipt;

		        	sendAckURL = signUrl(sendAckURL, salt);

		        	sendHTTPRequest(sendAckURL, 15.0f);		        		//just send it over the line
    			}
    			
    			m_TokensToBeProcessed.clear();
    		}
    		
    		if (jStat.has("UCON"))					//has consumables to process?
    		{
    			JSONObject ucon = jStat.getJSONObject("UCON");
    			String ackURL = ucon.getString("url");
    			JSONArray jArray = ucon.getJSONArray("items");
    			
    			int len = jArray.length();
    			for (int i = 0; i < len; i++)
    			{
    				String cur = jArray.getString(i);
    				String id = new String(cur.substring(0, cur.indexOf(',')));
    				String rec = new String(cur.substring(cur.indexOf(',')+1));
    				
    				m_Consumables.add(new ConsumableManifest(Integer.valueOf(id), rec));
    			}
    			
    			//send back the ack url for all the consumables
    			for (int i = 0; i < m_Consumables.size(); i++)
    			{
    				ConsumableManifest curCon = m_Consumables.get(i);

		        	String sendAckURL = ackURL+buildRequestBaseInternal(context);
		        	sendAckURL +=  "&receipt=" + curCon.receipt;

		        	sendAckURL = signUrl(sendAckURL, salt);

		        	sendHTTPRequest(sendAckURL,  15.0f);		        		//just send it over the line
    			}
    			
    			//Client is responsible for clearing out these items
    		}
    		
    		saveNCN();		//write out the file we build up
    		saveCon();		//save the consumables into a file
    		
    		boolean result = jObj.getBoolean("result");
    		ret.result = result;
    	}
    	
		return ret;
	}
	
	private void saveCon()
	{
		if (context != null && m_Consumables.size() > 0)
		{
			FileOutputStream fOS;
			try
			{
				fOS = context.openFileOutput("NUCON", Context.MODE_PRIVATE);
				String temp = m_Consumables.toString();	//get it in string format
				byte[] buffer = temp.getBytes();
				fOS.write(buffer);
				fOS.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	 /**
     * Copies the consumables of this class into the passed list
     */
    public void fillListWithConsumables(ArrayList<ConsumableManifest> outList)
    {
    	outList.addAll(m_Consumables);	//dump our local list into the users
    }
    
    /**
     * This gets called by the Client when it is safe to delete the user's consumable list
     */
    public void acknowledgeConsumables()
    {
    	m_Consumables.clear();
    	context.deleteFile("NUCON");
    }
    
    /**
	 * Send a call to the server to process the IAB purchase receipt
	 * @param receipt this is the receipt we need the server to process
	 * @param salt this is needed for the signature on the call
	 * @return success or fail of the call to the server
	 * @throws JSONException 
	 */
	public WebResponse procReceipt(String receipt, String salt) throws JSONException
	{
		WebResponse ret = new WebResponse();
		
		String url = requestServer("ProcOffer");
		url += buildRequestBase();
		
		url += "&receipt=";
		url += receipt;
		url = signUrl(url, salt);

		JSONArray jArr = sendHTTPRequest(url, 3000.0f);
		
    	if (jArr != null)
    	{
    		JSONObject jObj = jArr.getJSONObject(0);
    		boolean result = jObj.getBoolean("result");
    		boolean duplicate = jObj.getBoolean("duplicate");
    		
    		ret.result = result;
    		ret.duplicate = duplicate;
    	}
    	
		return ret;
	}
	
	/**
	 * This method is called to wait till the server URL is within reach
	 * @param ID ID to search for in the dynamic URL list
	 * @return URL for the server to call
	 */
	static String requestServer(String ID)
	{
		while (!NuCore.isInitSuccessfull()){}	//stall for server to come about
			
		return NuCore.Servers.getServerUrl(ID);
	}

    static String buildRequestBase(Activity con)
    {
    	return buildRequestBaseInternal(con);
    }
	
    String buildRequestBase()
    {
    	return buildRequestBaseInternal(context);
    }
    
	private static String buildRequestBaseInternal(Activity con)
	{
		String ret = new String();
		
		ret = "";
		ret += "?app_id=";
		ret += con.getPackageName();
		
		ret += "&app_id_type=";
		ret += "5";
		
		ret += "&ext_user_id=";
		TelephonyManager tMgr =(TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
		if (tMgr != null)
			ret += tMgr.getDeviceId();
		
		ret += "&ext_user_id_type=";
		ret += "1";
		
		return ret;
	}
	
	/**
	 * Compile all the values in the url into a string
	 * @param URL url to split up
	 * @return all the values of the url
	 */
	static String getValues(String URL)
	{
		String temp = new String(URL);
		String ret = "";
		
		boolean bDone = false;
		
		while (!bDone)
		{
			//find this declared value
			int start = temp.indexOf('=');
			int end = temp.indexOf('&', start);
			
			if (end < 0)	//we are done?
			{
				end = temp.length();
				bDone = true;
			}
			
			ret += temp.substring(start+1, end);
			temp = temp.substring(end);
		}
		
		return ret;
	}
	
	/**
	 * Get the MD5 signature and append it to the end of the url
	 * @param URL this is the url to add to <=> URL='app_id=[app_id]&user_id=[user_id]&offer_id=[offer_id]'
	 * @param salt this is what the service gave us {keep it secret}
	 * @return the URL with the signature appended
	 */
	static String signUrl(String URL, String salt)
	{
		//build up the string to convert to MD5
		String vals = getValues(URL);
		vals += salt;	//add the salt at the end
			
		String sig;
		
		try
		{
			/* Create MD5 Hash */
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(vals.getBytes());
			BigInteger bi = new BigInteger(1, digest.digest());
			sig = new String(bi.toString(16));
			
			while (sig.length() < 32)
			{
				sig = "0" + sig;
			}
		}
		catch (NoSuchAlgorithmException e1)
		{
			sig = "";
			e1.printStackTrace();
		}
		
		String ret = new String();
		
		ret = URL;
		
		ret += "&sig=";
		ret += sig;
		
		return ret;
	}
	
	public JSONArray sendHTTPRequest(String url, float timeOut)
	{
		JSONArray m_jArray;
		
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, (int)(timeOut * 1000));
        HttpConnectionParams.setSoTimeout(params, (int)(timeOut * 1000));
        mHTTPClient.setParams(params);
        
		if (!m_bSendingRequest)		//can send new request?
		{
	        httpRequestQueue.clear();			//clear out old stuff while we are at it please!
	        
			m_bSendingRequest = true;		//lock out incoming requests until this one is finished (1 request at a time only)
			
			try
			{
				tkGet.setURI(new URI(url));
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				m_bWasLastError = true;
				m_bSendingRequest = false;
				return null;
			}
			
			HttpResponse response = null;
			boolean bSuccess = false;
			
			try
			{
				m_bWasLastError = false;
				response = mHTTPClient.execute(tkGet);

				if (response.getStatusLine().getStatusCode() == 200)
				{
					bSuccess = true;
				}
				else
				{
					m_bWasLastError = true;
					if (response.getEntity() != null)
						response.getEntity().consumeContent();
				}
			}
			catch (ClientProtocolException e)
			{
				m_bWasLastError = true;
				e.printStackTrace();
			}
			catch (IOException e)
			{
				m_bWasLastError = true;
				e.printStackTrace();
			}
			
			if (bSuccess)
			{
				String json = "";
				
				try
				{
					byte[] buffer = EntityUtils.toByteArray(response.getEntity());
					json = new String(buffer);
				}
				catch (IllegalStateException e1)
				{
					e1.printStackTrace();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				
				if (response != null)
				{
					try
					{
						this.m_jArray = new JSONArray(json);
					}
					catch (JSONException e)
					{
						this.m_jArray = null;
					}
				}
				
	        	if (this.m_jArray == null)	//still not a legit JSON string?
	        	{
	        		JSONObject jObj = null;
	        		try
	        		{
	        			jObj = new JSONObject(json);
	        		}
	        		catch (JSONException e)
	        		{
	        			jObj = null;
	        			e.printStackTrace();
	        		}
	        		
	        		if (jObj != null)
	        		{
	        			this.m_jArray = new JSONArray();
	        			this.m_jArray.put(jObj);
	        		}
	        	}
			}
			else
			{
				this.m_jArray = null;
			}

			if (this.m_jArray!=null)
			{
				if(this.m_jArray.length()<=0)
					this.m_jArray=null;
			}

			m_bSendingRequest = false;
			m_jArray = this.m_jArray;
		}
		else	//looks like we're already doing one of these... lets build up a list and do it one (or more) at a time
		{
			JRequest req = new JRequest();
			req.url = url;
			req.timeOut = (int)(timeOut * 1000);
			
			httpRequestQueue.add(req);
			m_jArray = null;
		}
		
		return m_jArray;
	}

	public boolean getWasLastError()
	{
		return m_bWasLastError;
	}
	
	//a simple ping request for testing http vitals
	public boolean testHTTPRequest(String url, float timeOut)
	{
		boolean bSuccess = true;
		
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, (int)(timeOut * 1000));
		HttpConnectionParams.setSoTimeout(params, (int)(timeOut * 1000));
		mHTTPClient.setParams(params);
        
		if (!m_bSendingRequest)		//can send new request?
		{
	        httpRequestQueue.clear();			//clear out old stuff while we are at it please!
	        
			m_bSendingRequest = true;		//lock out incoming requests until this one is finished (1 request at a time only)
			
			try
			{
				tkGet.setURI(new URI(url));
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				m_bSendingRequest = false;
				return false;
			}
			
			bSuccess = false;
			try
			{
				HttpResponse response = mHTTPClient.execute(tkGet);
				if (response.getEntity() != null)
					response.getEntity().consumeContent();

				if (response.getStatusLine().getStatusCode() == 200)
				{
					bSuccess = true;
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			m_bSendingRequest = false;
		}
		
		return bSuccess;
	}
	
	public JSONArray processQueuedRequest()
	{
		JSONArray array = null;
		
		if (httpRequestQueue.size() > 0)
		{
			JRequest req = httpRequestQueue.get(0);
			String url = req.url;
			int nTO = req.timeOut;
			
			httpRequestQueue.remove(0);
			
			array = sendHTTPRequest(url, nTO / 1000.0f);
		}
		
		return array;
	}
}
