/*
 * Gives each module a guarded create/destroy pair over the Lifecycle contract, with no-op defaults
 * for the other callbacks. create runs the subclass init only while not started and stores its
 * boolean result, so a module whose init returns false is tried again on the next create. destroy
 * runs release only after a successful start, and only once per start.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseModule implements Lifecycle
{
    private boolean started = false;

    @Override
    public final void create(final Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, JSONException
    {
        if (!started)
        {
            started = init(context);
        }
    }

    protected abstract boolean init(Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
    InstantiationException, JSONException;

    @Override
    public final void destroy(final Context context) throws IOException
    {
        if (started)
        {
            // Cleared before release, so a release that throws still leaves the module able to be
            // created again.
            started = false;
            release(context);
        }
    }

    @Override
    public void start(final Context context) {}

    @Override
    public void stop(final Context context) {}

    @Override
    public void pause(final Context context) {}

    @Override
    public void resume(final Context context) {}

    /**
     * Called only from destroy and only after init returned true, so overrides may rely on what
     * init set.
     */
    protected void release(final Context context) throws IOException {}

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
