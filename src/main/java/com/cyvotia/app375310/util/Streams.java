/*
 * Reads a text stream line by line, returning either one string or an array of lines. The stream
 * stays open, and callers must close it.
 */
package com.cyvotia.app375310.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class Streams {

	public static final String readText(InputStream is) throws IOException {
		return readText(is, "UTF-8");
	}
	
	public static final String readText(InputStream is, String encoding) throws IOException {
		if (is != null) {
			final StringBuilder sb = new StringBuilder();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line gets "\n", so "a\r\nb" becomes "a\nb\n": line endings are normalised
				// and a final newline is always added.
				sb.append(line).append("\n");
			}
			
			return sb.toString();
			
		} else {
			// Null input gives an empty string, unlike readLines, which returns null.
			return "";
		}
	}
	
	public static final String[] readLines(InputStream is) throws IOException {
		if (is != null) {
			final List<String> lines = new LinkedList<String>();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each element keeps a trailing "\n"; an empty stream gives an empty array.
				lines.add(line + "\n");
			}
			
			return lines.toArray(new String[lines.size()]);
			
		} else {
			return null;
		}
	}	
	
}
