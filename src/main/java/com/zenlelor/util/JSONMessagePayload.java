package com.zenlelor.util;

import org.json.JSONObject;

/**
 * The JSON of a push message, handed to the receiver's own processing.
 */
public class JSONMessagePayload {
	private final JSONObject m_payload;

	public JSONMessagePayload(JSONObject payload) {
		m_payload = payload;
	}
}
