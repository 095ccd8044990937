package com.zenlelor.util.net;

import com.zenlelor.nusdk.core.Config;
import com.zenlelor.util.log.UtilLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request to an SDK server, sent on its own thread.
 * The SDK's encryption and its init header are not known, so the request goes plain.
 */
public class WebConnection {
	private Thread m_request = null;
	private volatile String m_responseBody = null;

	public void enableEncryption(boolean enable) {
	}

	public void setEncryptionKey(String key) {
	}

	public void addUniteInitHeader() {
	}

	public void sendRequest(final String url) {
		m_request = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
					try {
						connection.setConnectTimeout(Config.CONNECTION_DEFAULT_TIMEOUT);
						connection.setReadTimeout(Config.CONNECTION_DEFAULT_TIMEOUT);
						InputStream in = connection.getInputStream();
						try {
							ByteArrayOutputStream body = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int read;
							while ((read = in.read(buffer)) > 0) {
								body.write(buffer, 0, read);
							}
							m_responseBody = body.toString("UTF-8");
						} finally {
							in.close();
						}
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					UtilLog.e(Config.TAG_CONNECTION, "request failed: " + e.getMessage());
				}
			}
		});
		m_request.start();
	}

	/**
	 * Waits at most ms milliseconds for the reply.
	 */
	public void waitForServerResponse(int ms) {
		try {
			m_request.join(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public String getResponseBody() {
		return m_responseBody;
	}
}
