// Stand-in for the utility server that NwUtilityLib's NwHttpConnection talks to (not available):
// a small HTTP server on 127.0.0.1. Each player id gets one gift a day; the forced-update check
// answers from the versions published with requireUpdate.
package com.norvitra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NwUtilityServer
{
	public int giftType = 0;
	public int giftAmount = 1;

	private final HttpServer server;
	private final Map<String, LocalDate> lastGift = new HashMap<String, LocalDate>();
	private final Map<String, JSONObject> updates = new HashMap<String, JSONObject>();

	/** Starts serving on 127.0.0.1; port 0 picks a free one (see address()). */
	public NwUtilityServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Api/getAvailableGift", new Handler() {
			JSONObject answer(JSONObject request) throws JSONException {
				return gift(request.getString("pid"));
			}
		});
		server.createContext("/Other/checkVersion", new Handler() {
			JSONObject answer(JSONObject request) throws JSONException {
				JSONObject update = updates.get(request.getString("platform"));
				return (update != null) ? update : new JSONObject().put("update", false);
			}
		});
		server.start();
	}

	/** The address to give NwUtilityLib (initEnvironmentParams or changeServerAddress). */
	public String address()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** From now on the check for that platform ("GOOGLE_PLAY", ...) asks for this version. */
	public synchronized void requireUpdate(String platform, String version, String url, String message) throws JSONException
	{
		updates.put(platform, new JSONObject().put("update", true).put("version", version).put("url", url).put("message", message));
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized JSONObject gift(String playerId) throws JSONException
	{
		LocalDate today = LocalDate.now();
		if (today.equals(lastGift.get(playerId)))
			return new JSONObject().put("available", false);
		lastGift.put(playerId, today);
		return new JSONObject().put("available", true).put("giftType", giftType).put("giftAmount", giftAmount);
	}

	private abstract class Handler implements HttpHandler
	{
		abstract JSONObject answer(JSONObject request) throws JSONException;

		@Override
		public void handle(HttpExchange exchange) throws IOException
		{
			byte[] body;
			int status = 200;
			try
			{
				body = answer(new JSONObject(read(exchange.getRequestBody()))).toString().getBytes("UTF-8");
			}
			catch (JSONException e)
			{
				status = 400;
				body = e.getMessage().getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}
}
