/*
 * Loads the app's properties and its config. The config is first read from the bundled config.json
 * asset; when the config.live.enabled property is true, a remote source then replaces that result.
 * The remote source is addressed with the host and build id read from the asset config, and it
 * fetches through a FallbackDownloader built from an HTTP and a URL downloader. Other modules read
 * getConfig and getConfigManager during their own init, so this module has to be created before
 * them.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.config.AppConfig;
import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.config.AssetConfigSource;
import com.cyvotia.app375310.config.RemoteConfigSource;
import com.cyvotia.app375310.downloader.FallbackDownloader;
import com.cyvotia.app375310.downloader.HttpDownloader;
import com.cyvotia.app375310.downloader.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule
{
    private FallbackDownloader dataProvider;
    private AppConfig config;
    private AppProperties configManager;

    @Override
    protected final boolean init(final Context context) throws IOException, JSONException
    {
        // Skips reloading when both are already present. An IOException or JSONException from any
        // load leaves init unfinished, so the module stays unstarted and the next create loads
        // again.
        if (config == null || configManager == null)
        {
            configManager = AppProperties.getInstance();
            configManager.load(context);

            final AssetConfigSource source = new AssetConfigSource("config.json");
            config = source.load(context);

            if (configManager.getBoolean("config.live.enabled"))
            {
                final String host = config.getHost();
                final String buildId = config.getBuildId();
                final RemoteConfigSource remote = new RemoteConfigSource("config.json", host, buildId);
                remote.prepare(context);

                final HttpDownloader hd = new HttpDownloader(context);
                final UrlDownloader ud = new UrlDownloader(context);

                dataProvider = new FallbackDownloader(hd, ud);
                dataProvider.init(context);

                remote.setDownloader(dataProvider);
                // A missing config.max.life property passes -1 as the max age.
                remote.setMaxAgeMinutes(configManager.getLong("config.max.life", -1));
                config = remote.load(context);
            }
        }

        return true;
    }

    @Override
    protected final void release(final Context context)
    {
        // After release, modules that call getConfigManager or getConfig get null until the next
        // create.
        configManager = null;
        config = null;

        if (dataProvider != null)
        {
            dataProvider.destroy(context);
            dataProvider = null;
        }
    }


    public final AppConfig getConfig()
    {
        return config;
    }

    public final AppProperties getConfigManager()
    {
        return configManager;
    }
}
