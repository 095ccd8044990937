// Stand-in for the publisher's push server, which PushNotificationReceiver.enablePush calls.
// A plain HTTP server on 127.0.0.1 that keeps which devices have push enabled.
// Start: java -cp target/classes com.zenlelor.server.PushServer [port]
package com.zenlelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
	private final HttpServer m_server;
	private final Set<String> m_enabled = ConcurrentHashMap.newKeySet();

	/**
	 * @param port 0 for any free port
	 */
	public PushServer(int port) throws IOException {
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext("/PushNotification", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					int eq = pair.indexOf('=');
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
				String device = query.get("appid") + "/" + query.get("DevToken");
				if ("enable".equals(query.get("action"))) {
					m_enabled.add(device);
				} else {
					m_enabled.remove(device);
				}
				byte[] body = "{\"result\":true}".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		m_server.start();
	}

	public boolean isEnabled(String appId, String deviceToken) {
		return m_enabled.contains(appId + "/" + deviceToken);
	}

	/** the address to set as the server directory, the system property "nusdk.servers" */
	public String url() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("push server at " + server.url());
	}
}
