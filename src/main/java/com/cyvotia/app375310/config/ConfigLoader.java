/*
 * Turns a JSON configuration document into an AppConfig. load works as a template: a subclass
 * supplies the stream through openStream, and the packet is then parsed. Required fields are read
 * with getters that throw, while optional ones each sit in their own try block. closeStream always
 * runs last and receives the parsed packet, or null if parsing never finished. Header colors and
 * the module list are built by the two private parsers below.
 */
package com.cyvotia.app375310.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.util.JsonStreams;
import com.cyvotia.app375310.util.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads and parses configuration data */
public abstract class ConfigLoader {
	/**
	 * Hook for subclasses to set up state before loading. load never calls it, so callers must run
	 * it first.
	 */
	public void prepare(Context context) {
	}

	/** Opens a stream to the configuration data, and returns a loaded configuration */
	public final AppConfig load(Context context) throws IOException, JSONException {
		AppConfig config = new AppConfig();
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		config.setDeviceId(mgr.getDeviceId());

		InputStream inStream = null;
		JSONObject packet = null;

		try {
			inStream = openStream(context);

			// From here on, a missing required field throws JSONException, and a bad pk throws
			// NumberFormatException, out of load; the AppConfig is then never returned.
			packet = JsonStreams.parseJsonObject(inStream);
			JSONObject appJson = packet.getJSONObject("application");
			config.setHost(packet.getString("cyvotia_host").trim());
			// The pk is a string in the JSON; trimming lets " 42 " parse to 42.
			config.setAppId(Integer.parseInt(appJson.getString("pk").trim()));
			config.setDisplayName(appJson.getString("display_name").trim());

			JSONObject configJson = packet.getJSONObject("configuration");
			config.setHeaderStyle(parseHeaderStyle(configJson));

			// Because each optional field has its own try, a missing key leaves only that one
			// setting at its default. splash_url and allow_untrusted_ssl_certificates come from
			// the application object; the rest come from configuration.
			try {
				config.setSplashUrl(appJson.getString("splash_url"));
			} catch (JSONException e) {
				// DO NOTHING - OPT FIELD
			}

			try {
				config.setAdTag(configJson.getString("ad_tag"));
			} catch (JSONException e) {
				// DO NOTHING - OPT FIELD
			}

			try {
				config.setAdType(configJson.getString("ad_type"));
			} catch (JSONException e) {
				// DO NOTHING - OPT FIELD
			}

			try {
				config.setLogin(configJson.getBoolean("login"));
			} catch (JSONException e) {
				// DO NOTHING - OPT FIELD
			}

			try {
				config.setLoginUrl(configJson.getString("login_url"));
			} catch (JSONException e) {
				// DO NOTHING - OPT FIELD
			}

			try {
				config.setAllowUntrustedSsl(appJson.getBoolean("allow_untrusted_ssl_certificates"));
			} catch (JSONException e) {
				// DON'T DO ANYTHING - OPT FIELD
			}

			config.setBuildId(packet.getJSONObject("build").getString("pk").trim());

			Map modules = parseModules(packet);
			config.setModules(modules);

			// The primary module is the first entry kept by parseModules, which is the earliest
			// module in the array that parsed. If none parsed, it stays null.
			if (modules.size() > 0) {
				config.setPrimaryModule((AppModule) modules.values().iterator().next());
			}
		} finally {
			// packet is null when opening or parsing failed. It is still set when a later required
			// field threw.
			closeStream(context, inStream, packet);
		}

		return config;
	}

	/** Creates a header style object from a JSON object */
	private static HeaderStyle parseHeaderStyle(JSONObject configuration) throws JSONException {
		HeaderStyle headerStyle = new HeaderStyle();

		// Each color is built from three decimal strings into an opaque color; "255", "128", "0"
		// gives 0xFFFF8000. A missing or non-numeric part throws out of load.
		headerStyle.setHeaderBgColor(Color.rgb(
				Integer.parseInt(configuration.getString("header_bg_red").trim()),
				Integer.parseInt(configuration.getString("header_bg_green").trim()),
				Integer.parseInt(configuration.getString("header_bg_blue").trim())
		));

		headerStyle.setHeaderTitleBgColor(Color.rgb(
				Integer.parseInt(configuration.getString("header_title_bg_red").trim()),
				Integer.parseInt(configuration.getString("header_title_bg_green").trim()),
				Integer.parseInt(configuration.getString("header_title_bg_blue").trim())
		));

		headerStyle.setSectionHeaderBgColor(Color.rgb(
				Integer.parseInt(configuration.getString("section_header_bg_red").trim()),
				Integer.parseInt(configuration.getString("section_header_bg_green").trim()),
				Integer.parseInt(configuration.getString("section_header_bg_blue").trim())
		));

		headerStyle.setRowDescColor(Color.rgb(
				Integer.parseInt(configuration.getString("row_desc_red").trim()),
				Integer.parseInt(configuration.getString("row_desc_green").trim()),
				Integer.parseInt(configuration.getString("row_desc_blue").trim())
		));

		int red = Integer.parseInt(configuration.getString("row_title_red").trim());
		int green = Integer.parseInt(configuration.getString("row_title_green").trim());
		int blue = Integer.parseInt(configuration.getString("row_title_blue").trim());
		headerStyle.setRowTitleColor(Color.rgb(red, green, blue));

		// The row title color is also kept as CSS text; red 10, green 20, blue 30 becomes
		// rgb(10,20,30).
		headerStyle.setColorString(new StringBuilder()
				.append("rgb(")
				.append(red)
				.append(",")
				.append(green)
				.append(",")
				.append(blue)
				.append(")").toString());

		// header image
		boolean hasImage = false;
		String imageUrl = null;

		try {
			imageUrl = configuration.getString("header_image");
		} catch (JSONException e) {
			// DO NOTHING - OPT FIELD
		}

		if (!Strings.isBlankOrNull(imageUrl)) {
			headerStyle.setHeaderImage(imageUrl);
			hasImage = true;
		}

		headerStyle.setHasHeaderImage(hasImage);
		return headerStyle;
	}

	/** Creates a map of modules from a JSON object */
	private static Map parseModules(JSONObject root) throws JSONException {
		JSONArray moduleList = root.getJSONArray("modules");
		int moduleCount = moduleList.length();
		Map moduleSet = new LinkedHashMap();

		for (int index = 0; index < moduleCount; index++) {
			try {
				// Each entry's values live under its fields object. Any failure inside this try
				// drops only that module and is logged.
				JSONObject objFields = moduleList.getJSONObject(index).getJSONObject("fields");
				String name = getOptionalString(objFields, "name");
				String url = getOptionalString(objFields, "url");
				String type = getOptionalString(objFields, "type");
				String cssSnippet = getOptionalString(objFields, "css_snippet");
				String jsSnippet = getOptionalString(objFields, "js_snippet");
				String iconUrl = getOptionalString(objFields, "icon");

				String iconId = null;
				// Keeps the last segment after splitting on slashes, so icons/star.png gives
				// star.png. A trailing slash is ignored because split drops trailing empty
				// strings, so a/b/ gives b.
				String[] iconUrlParts = iconUrl.toString().split("/");

				if (iconUrlParts.length > 0) {
					String lastPart = iconUrlParts[iconUrlParts.length - 1];
					iconId = lastPart.substring(0, lastPart.length());
				}

				AppModule module = new AppModule();
				module.setIcon(iconId);
				module.setUrl(url);
				module.setName(name);
				module.setType(type);

				module.setCssSnippet(cssSnippet);
				module.setJsSnippet(jsSnippet);

				// Keyed by url: a later module with the same url replaces the earlier value but
				// keeps its original position in the map.
				moduleSet.put(url, module);
			} catch (Exception e) {
				// if failure occurs on one module, don't stop the presence of others
				ErrorReporter.logException(e);
			}
		}

		return moduleSet;
	}

	/** Retrieves a value from a JSON object, but return null if not found */
	private static String getOptionalString(JSONObject objFields, String key) {
		Object field = null;

		if (objFields != null) {
			try {
				// JSONObject.get throws for a missing key, and that becomes null. A present value
				// is turned to text, so 5 becomes "5" and a JSON null becomes the string null.
				field = objFields.get(key);
			} catch (JSONException e) {
				return null;
			}
		}

		return ((field == null) ? null : field.toString());
	}

	/** Opens a configuration stream for loading */
	public abstract InputStream openStream(Context context) throws IOException;

	/** Closes the configuration stream, and saves configuration to storage if necessary. Will be called on both success and failure. */
	public abstract void closeStream(Context context, InputStream inputStream, JSONObject obj) throws IOException;
}
