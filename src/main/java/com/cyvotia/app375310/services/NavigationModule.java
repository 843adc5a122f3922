/*
 * Navigates between app sections and keeps a back history. The public navigate pushes the target
 * onto a NavigationHistory and then opens it. navigateBack pops an entry and opens it without
 * pushing, and popCurrent pops without opening anything. The index picks the target: -101 and -100
 * start separate activities, the feed and album view ids load content through FeedLoader, and any
 * other id switches the ViewSwitcher section. current tracks the last entry pushed or popped.
 */
package com.cyvotia.app375310.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.feed.FeedLoader;
import com.cyvotia.app375310.messagepostage.MessagePostageActivity;
import com.cyvotia.app375310.history.HistoryEntry;
import com.cyvotia.app375310.history.NavigationHistory;
import com.cyvotia.app375310.phonegap.PhoneGapTabActivity;

public final class NavigationModule extends BaseModule
{
    private NavigationHistory navigationSource;
    private HistoryEntry current;

    @Override
    protected final boolean init(final Context context)
    {
        navigationSource = new NavigationHistory();

        return true;
    }

    public final boolean navigateBack(final BaseActivity src)
    {
        boolean navigated = false;
        if (navigationSource != null)
        {
            HistoryEntry state = navigationSource.pop();
            if (state != null)
            {
                current = state;
                // save is false, so reopening a history entry does not push it again.
                navigate(src, state.name, state.title, state.index, false);
                navigated = true;
            }
        }

        return navigated;
    }

    public final boolean popCurrent()
    {
        boolean popped = false;
        if (navigationSource != null)
        {
            // Only the history and current change; no screen is opened.
            HistoryEntry state = navigationSource.pop();
            if (state != null)
            {
                current = state;
                popped = true;
            }
        }

        return popped;
    }

    public final void navigate(final BaseActivity src, final String name, final String title, final int index)
    {
        navigate(src, name, title, index, true);
    }

    private final void navigate(final BaseActivity src, final String name, final String title, final int index, final boolean save)
    {
        if (save)
        {
            // Entries for -101 and -100 are never pushed, so the history holds only section, feed
            // and album targets. For example, ViewSwitcher.getViewId("html") gives -100, which
            // opens PhoneGapTabActivity and leaves the history and current unchanged.
            if (index != -101 && index != -100)
            {
                current = navigationSource.push(name, title, index);
            }
        }

        Intent msg = null;
        switch(index)
        {
            case -101:
                msg = new Intent(src, MessagePostageActivity.class);
                msg.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // For -101 the name argument carries the URL; for -100 below, the title goes into
                // the "section" string extra.
                msg.putExtra("com.cyvotia.app375310.UiExtra.URL", name);
                src.startActivity(msg);
                break;

            case -100:
                msg = new Intent(src, PhoneGapTabActivity.class);
                msg.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                final Bundle args = new Bundle();
                args.putString("section", title);
                msg.putExtras(args);
                src.startActivity(msg);
                break;

            case R.id.feedview:
                // save is passed through to FeedLoader, and it is false when the call comes from
                // navigateBack.
                FeedLoader.getInstance().loadFeed(src, name, title, save);
                break;

            case R.id.albumview:
                FeedLoader.loadAlbum(src, name, title, save);
                break;

            default:
                // Any index outside the four cases is treated as a view id inside the flipper.
                AppManager.getInstance().getViewSwitcher().showSection(index);
                break;
        }
    }

    public final HistoryEntry getCurrent()
    {
        return current;
    }
}
