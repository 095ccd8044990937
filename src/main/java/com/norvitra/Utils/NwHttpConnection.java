package com.norvitra.Utils;

import com.norvitra.nwutilitylib.NwUtilityLibDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON POST to the utility server; the answer goes to the delegate callback of the request's
 * op (8: daily gift, 24: forced update).
 */
public class NwHttpConnection
{
	static final int OP_GIFT_AVAILABLE = 8;
	static final int OP_CHECK_VERSION = 24;

	private String mServer;
	private NwUtilityLibDelegate mDelegate;

	public NwHttpConnection(String server, NwUtilityLibDelegate delegate)
	{
		mServer = server;
		mDelegate = delegate;
	}

	/**
	 * Returns false when the server answers with an error status or a body that is not JSON; the
	 * delegate then gets SERVER_ERROR. A failed connection throws.
	 */
	public boolean sendRequest(String path, String json, int length, int op) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(mServer + path).openConnection();
		try
		{
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(length);
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes());
			out.close();

			JSONObject answer = null;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				try
				{
					answer = new JSONObject(readAll(conn.getInputStream()));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			NwUtilityLibError error = (answer == null) ? NwUtilityLibError.SERVER_ERROR : NwUtilityLibError.NO_ERROR;
			if (answer == null)
				answer = new JSONObject();

			if (op == OP_GIFT_AVAILABLE)
				mDelegate.CheckGiftAvailableCallback(answer.optBoolean("available"), answer.optInt("giftType"), answer.optInt("giftAmount"), error);
			else if (op == OP_CHECK_VERSION)
				mDelegate.CheckForceUpdateCallback(answer.optBoolean("update"), answer.optString("version", null), answer.optString("url", null), answer.optString("message", null), error);

			return error == NwUtilityLibError.NO_ERROR;
		}
		finally
		{
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
