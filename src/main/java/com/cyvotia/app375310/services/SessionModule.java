/*
 * Records app sessions and submits them on a background thread. init loads earlier stored sessions
 * into a SessionQueue, builds an HttpSessionSubmitter, and replaces any running SessionSender with
 * a new daemon thread. It then writes and enqueues a session for this start and wakes the sender.
 * SessionSender reads sessionStore and sessionSubmitter directly, which is why those fields are
 * package-private.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.session.Session;
import com.cyvotia.app375310.session.SessionQueue;
import com.cyvotia.app375310.session.SessionSubmitter;
import com.cyvotia.app375310.session.remote.HttpSessionSubmitter;

import java.io.IOException;

public final class SessionModule extends BaseModule
{
    SessionQueue sessionStore;
    SessionSubmitter sessionSubmitter;
    private SessionSender sender = null;

    @Override
    protected final boolean init(final Context context) throws IOException
    {
        /* store management stuff */
        sessionStore = new SessionQueue();

        /* various session sources */
        sessionStore.loadStoredSessions(context);
        final HttpSessionSubmitter submitter = new HttpSessionSubmitter();
        submitter.buildUrl();
        // Set before the sender starts, so stored sessions are not drained while no submitter
        // exists.
        sessionSubmitter = submitter;

        if (sender != null)
        {
            sender.shutdown();
        }

        sender = new SessionSender(this, context);
        sender.setDaemon(true);
        sender.start();

        final Session s = new Session();
        s.markStarted();
        // Written to its file before it is queued, because a successful submit deletes that file.
        s.writeState(context);
        sessionStore.enqueue(s);
        sender.wakeUp();

        return true;
    }

    @Override
    protected final void release(final Context context)
    {
        if (sender != null)
        {
            // Only the thread stops; the queue and the session files on disk are left as they are.
            sender.shutdown();
            sender = null;
        }
    }
}
