/*
 * Captures the default display's metrics and the context's Resources when created, and hands them
 * out. The metrics object is filled once per init and not refreshed, so it reflects the display at
 * create time. Both getters return null before the first create.
 */
package com.cyvotia.app375310.services;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayModule extends BaseModule
{
    private DisplayMetrics metrics;
    private Resources resources;

    @Override
    protected final boolean init(final Context context)
    {
        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        resources = context.getResources();

        return true;
    }

    public final DisplayMetrics getDisplayMetrics()
    {
        return metrics;
    }

    public final Resources getResources()
    {
        return resources;
    }
}
