/*
 * Owns the app's logger. getTracker is static and finds the module through AppManager's LOGGER_KEY
 * component, so any class can log without holding a reference. init only resets the logger's
 * level.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.logging.AndroidLogger;
import com.cyvotia.app375310.logging.Logger;

public final class StatsModule extends BaseModule
{
    private AndroidLogger tracker = new AndroidLogger();

    @Override
    protected final boolean init(final Context c)
    {
        if (tracker != null)
        {
            tracker.resetLevel();
        }

        return true;
    }

    public static final Logger getTracker()
    {
        // The cast relies on the LOGGER_KEY component being registered as a StatsModule.
        StatsModule module = (StatsModule)AppManager.getInstance().getComponent(AppManager.LOGGER_KEY);

        return module.tracker;
    }
}
