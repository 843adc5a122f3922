/*
 * Config source that prefers a recent cached copy in app storage, then a download, then the
 * bundled asset. prepare must run before load, because it fills in the cache file path and remote
 * URL. The downloader and maximum age are set through setters. closeStream writes each parsed
 * packet back to the cache file, so the next load within the age limit reads it locally.
 */
package com.cyvotia.app375310.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import com.cyvotia.app375310.cache.CacheStatus;
import com.cyvotia.app375310.downloader.DownloadResult;
import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.services.StatsModule;

/** Downloads configuration from a remote location and stores it on the device */
public final class RemoteConfigSource extends AssetConfigSource {
	/**
	 * At -1, or any value not above zero, the cached file is never read and each load downloads.
	 */
	private long maxAgeMinutes = -1;
	private String host;
	private String buildId;
	private Downloader downloader;

	private String cacheFile;
	private String remoteUrl;

	public RemoteConfigSource(String assetPath, String host, String buildId) {
		super(assetPath);

		this.host = host;
		this.buildId = buildId;
	}

	public void prepare(Context context) {
		super.prepare(context);

		cacheFile = context.getFilesDir() + System.getProperty("file.separator") + getAssetPath();
		// The URL is the host, then the config.url.root property or the built-in path, then the
		// build id. For example, build 7 with the default path ends in ?build=7.
		remoteUrl = (host + AppProperties.getInstance().getPropertyOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=")) + buildId;
	}

	public InputStream openStream(Context context) throws IOException {
		InputStream in = null;

		try {
			StatsModule.getTracker().info("Checking local file path for config: " + cacheFile);

			boolean remoteFetch = true;

			File file = new File(cacheFile);
			if (file.exists()) {
				// The age is compared in milliseconds. With 30 minutes the limit is 1,800,000, so
				// a file written 20 minutes ago (1,200,000) is used and one 40 minutes old is not.
				if ((maxAgeMinutes > 0) && ((System.currentTimeMillis() - file.lastModified()) < (maxAgeMinutes * 60 * 1000))) {
					StatsModule.getTracker().info("Using local file path for config: " + cacheFile);

					in = new FileInputStream(file);
					remoteFetch = false;
				}
			}

			if (remoteFetch) {
				StatsModule.getTracker().info("Checking remote file path for config: " + remoteUrl);

				// The downloader must be set, or this throws and the catch falls back to the
				// asset. The status test passes only when bit 0x01000000 is set and bit
				// 0x10000000 is clear.
				DownloadResult result = downloader.fetch(remoteUrl, null);

				// result type bits must mark a response from the server
				if ((result.status & 0x11000000) == 0x01000000) {
					StatsModule.getTracker().info("Using remote file path for config: " + remoteUrl);

					in = result.stream;
				} else {
					StatsModule.getTracker().warn("Live config download failed with result [" + CacheStatus.describe(result.status) + "], reverting to default");

					in = super.openStream(context);
				}
			}
		} catch (Exception e) {
			// Any failure in the cache or download path falls back to the asset. An exception from
			// that asset open propagates out of load.
			ErrorReporter.logException(e);
			in = super.openStream(context);
		}

		return in;
	}

	public void closeStream(Context context, InputStream in, JSONObject out) throws IOException {
		super.closeStream(context, in, out);

		if (out != null) {
			FileOutputStream outStream = null;

			try {
				// Overwrites the cache on each successful parse, which also refreshes the file
				// time used by the age check.
				outStream = new FileOutputStream(cacheFile);
				outStream.write(out.toString().getBytes());
				outStream.flush();
			} finally {
				if (outStream != null) {
					outStream.close();
				}
			}
		}
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxAgeMinutes(long maxAgeMinutes) {
		this.maxAgeMinutes = maxAgeMinutes;
	}
}
