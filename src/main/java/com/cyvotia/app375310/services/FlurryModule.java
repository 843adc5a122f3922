/*
 * Manages an analytics session and exception reporting, both active only while the flurry.enabled
 * property is true. start opens a session with the API key from the flurry.id property and stop
 * closes it. sessionStarted ties them together, so stop and trackException act only after a start
 * that ran while enabled. init only reads the API key, which getApiKey keeps after the first
 * non-null read.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.util.StackTraces;

public final class FlurryModule extends BaseModule
{
    private static final FlurryModule instance = new FlurryModule();

    private String apiKey = null;
    private boolean sessionStarted = false;

    @Override
    protected final boolean init(final Context context)
    {
        getApiKey();

        return true;
    }

    public final void trackException(final Throwable e)
    {
        // Exceptions reported before start or after stop are dropped.
        if (isFlurryEnabled() && sessionStarted)
        {
            String msg = e.getMessage();
            if (msg == null)
            {
                // Falls back to the class's simple name, e.g. "IllegalStateException", when the
                // throwable has no message.
                msg = e.getClass().getSimpleName();
            }

            String details = StackTraces.toStackTraceString(e);

            // trim details to 255 chars
            if(details != null && details.length() > 255)
            {
                details = details.substring(0, 255);
            }

            com.a.a.d.a(msg, details, e.getClass().getSimpleName());
        }
    }

    @Override
    public final void start(final Context context)
    {
        super.start(context);

        if (isFlurryEnabled())
        {
            StatsModule.getTracker().info("Flurry start session");
            com.a.a.d.a(context, getApiKey());
            // Set only inside the enabled branch, so stop does nothing for a session that was
            // never opened.
            sessionStarted = true;
        }
    }

    @Override
    public final void stop(final Context context)
    {
        super.stop(context);

        if (isFlurryEnabled() && sessionStarted)
        {
            StatsModule.getTracker().info("Flurry end session");
            com.a.a.d.a(context);
            sessionStarted = false;
        }
    }

    private final String getApiKey()
    {
        if (apiKey == null)
        {
            // A null property leaves apiKey null, so the lookup is repeated on the next call.
            apiKey = AppManager.getInstance().getConfigModule().getConfigManager().getProperty("flurry.id");
        }

        return apiKey;
    }

    private static boolean isFlurryEnabled()
    {
        final AppProperties p = AppManager.getInstance().getConfigModule().getConfigManager();
        // False while no config manager is loaded, so start and trackException do nothing before
        // config.
        final boolean enabled = p != null ? p.getBoolean("flurry.enabled") : false;

        return enabled;
    }
}
