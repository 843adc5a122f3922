/*
 * Process-wide singleton wrapping a Properties table that is read once from the app.conf asset.
 * The typed getters parse the raw string again on each call.
 */
package com.cyvotia.app375310.config;

import android.content.Context;

import com.cyvotia.app375310.util.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Loads properties and handles type conversions for the application */
public final class AppProperties {
	private static final AppProperties instance = new AppProperties();
	private final Properties properties = new Properties();
	private boolean loaded = false;

	public static final AppProperties getInstance() {
		return instance;
	}

	public String getPropertyOrDefault(String key, String def) {
		String value = properties.getProperty(key);

		return Strings.isBlank(value) ? def : value;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public float getFloat(String key) {
		String value = getProperty(key);
		return (value == null) ? 0.0f : Float.parseFloat(value);
	}

	/**
	 * Only null falls back to def, so an empty or non-numeric value throws NumberFormatException.
	 * getPropertyOrDefault differs: it treats a blank value as missing too.
	 */
	public int getInt(String key, int def) {
		String value = getProperty(key);
		return (value == null) ? def : Integer.parseInt(value);
	}

	public long getLong(String key, long def) {
		String value = getProperty(key);
		return (value == null) ? def : Long.parseLong(value);
	}

	/**
	 * A missing key reads as true, not false.
	 */
	public boolean getBoolean(String key) {
		String value = getProperty(key);
		return (value == null) ? true : Boolean.parseBoolean(value);
	}

	public synchronized void load(Context context) throws IOException {
		if (!loaded) {
			InputStream in = null;
			try {
				in = context.getAssets().open("app.conf");
				properties.load(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}

			// Set only after a successful read, so a failed open or parse leaves it false and a
			// later call tries again. Because the method is synchronized, two callers cannot load
			// at once.
			loaded = true;
		}
	}
}
