// Stand-in for the publisher's billing server that the web shop (WebShop, TokenRequest, WebShopView) calls.
// A plain HTTP server on 127.0.0.1 that answers unpaid: nothing owned, no receipt accepted, no tokens.
// Start: java -cp target/classes com.zenlelor.server.ShopServer [port [walletId]]
package com.zenlelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ShopServer {
	private final HttpServer m_server;

	/**
	 * @param port 0 for any free port
	 * @param walletId the game's token wallet
	 */
	public ShopServer(int port, int walletId) throws IOException {
		String balance = "\"balance\":{\"" + walletId + "\":0}";
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext("/ShopManifest", new Reply("application/json",
				"[{\"result\":true,\"status_message\":{\"NCN\":{\"items\":[]}}}]"));
		m_server.createContext("/ProcOffer", new Reply("application/json",
				"{\"result\":false,\"duplicate\":false," + balance + "}"));
		m_server.createContext("/RequestWallet", new Reply("application/json",
				"{\"result\":true," + balance + "}"));
		m_server.createContext("/WebShop", new Reply("text/html",
				"<html><body><p>Nothing bought yet.</p>"
				+ "<button onclick=\"Android.purchaseCarrier()\">Buy</button></body></html>"));
		m_server.start();
	}

	/** the address to set as the server directory, the system property "nusdk.servers" */
	public String url() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	private static class Reply implements HttpHandler {
		private final String m_type;
		private final byte[] m_body;

		Reply(String type, String body) {
			m_type = type;
			m_body = body.getBytes();
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", m_type);
			exchange.sendResponseHeaders(200, m_body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(m_body);
			out.close();
		}
	}

	public static void main(String[] args) throws IOException {
		ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("shop server at " + server.url());
	}
}
