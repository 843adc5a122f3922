/*
 * Switches the main ViewFlipper between content views and maps section names to view ids. init
 * binds to an Activity context's main_content_flipper and sets fade animations. showView finds a
 * child by id, tags it with data when data is given, and makes it the displayed child. getViewId
 * is static, so it works without a started module.
 */
package com.cyvotia.app375310.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app375310.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewSwitcher extends BaseModule
{
    private static final Map viewIds = new TreeMap();
    private ViewFlipper flipper;
    private Activity activity;

    static
    {
        viewIds.put("album", Integer.valueOf(R.id.albumview));
        viewIds.put("rss", Integer.valueOf(R.id.feedview));
        viewIds.put("message", Integer.valueOf(-101));
        viewIds.put("html", Integer.valueOf(-100));
    }

    @Override
    protected final boolean init(final Context context)
    {
        boolean ok = false;
        if (context instanceof Activity)
        {
            activity = (Activity)context;
            flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);

            if (flipper != null)
            {
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }

            // A non-Activity context, or a layout without the flipper, returns false, so the
            // module stays unstarted and init runs again on the next create.
            ok = (flipper != null);
        }

        return ok;
    }

    public final View showSection(final int viewId)
    {
        // A null passed as the varargs array makes data null, so the view's existing tag is left
        // unchanged.
        return showView(viewId, null);
    }

    public final View showView(final int viewId, final Object... data)
    {
        ensureFlipper();

        final View view = flipper.findViewById(viewId);

        if (data != null)
        {
            view.setTag(data);
        }

        final int index = flipper.indexOfChild(view);
        StatsModule.getTracker().info("Showing view " + viewId + " at index " + index);
        flipper.setDisplayedChild(index);
        return view;
    }

    public static int getViewId(final String name)
    {
        // Unknown or null names fall back to the feed view. For example, "html" gives -100 and
        // "video" gives R.id.feedview.
        return (name != null && viewIds.containsKey(name)) ? ((Integer)viewIds.get(name)).intValue() : R.id.feedview;
    }

    private final void ensureFlipper()
    {
        // Looks the flipper up again when init found none, as long as an activity was bound.
        if (flipper == null && activity != null)
        {
            flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);
        }
    }
}
