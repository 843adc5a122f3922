/*
 * Reads an entire stream as UTF-8 text through Streams.readText and parses it as one JSON object;
 * the stream is not closed here.
 */
package com.cyvotia.app375310.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonStreams {

	public static final JSONObject parseJsonObject(InputStream is) throws IOException, JSONException {
		String raw = Streams.readText(is, "UTF-8");
		return new JSONObject(raw);
	}
	
}
