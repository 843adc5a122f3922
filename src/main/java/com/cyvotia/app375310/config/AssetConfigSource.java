/*
 * Config source that reads the JSON from a fixed asset path. Closing only closes the stream and
 * does not store the parsed object. Subclasses reuse the path through getAssetPath.
 */
package com.cyvotia.app375310.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/** Loads application settings from a configuration file stored in the application assets directory */
public class AssetConfigSource extends ConfigLoader {
	private String assetPath;

	public AssetConfigSource(String assetPath) {
		this.assetPath = assetPath;
	}

	public InputStream openStream(Context context) throws IOException {
		return context.getAssets().open(assetPath);
	}

	public void closeStream(Context context, InputStream inputStream, JSONObject obj) throws IOException {
		if (inputStream != null) {
			inputStream.close();
		}
	}

	protected final String getAssetPath() {
		return assetPath;
	}
}
