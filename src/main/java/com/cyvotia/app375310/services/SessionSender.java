package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.session.Session;

import java.io.File;

/**
 * Background thread that drains the module's session queue and submits each session. A session's
 * file is deleted once its submission succeeds. When the queue is empty the thread sleeps until
 * wakeUp or shutdown.
 */
final class SessionSender extends Thread
{
    // Running from the start, so a shutdown() before run() begins is kept.
    private boolean running = true;
    private SessionModule sessionModule;
    private Context context;

    public SessionSender(final SessionModule sessionModule, final Context context)
    {
        super("Session Sender");

        this.sessionModule = sessionModule;
        this.context = context;
    }

    @Override
    public final void run()
    {
        while (running)
        {
            while ((!sessionModule.sessionStore.isEmpty()) && running)
            {
                final Session s = sessionModule.sessionStore.dequeue();
                // Without a submitter, the dequeued session is dropped after logging and is not
                // requeued.
                if (sessionModule.sessionSubmitter != null)
                {
                    try
                    {
                        StatsModule.getTracker().info("Recording session " + s.getStartTimeMS());
                        if (sessionModule.sessionSubmitter.submit())
                        {
                            StatsModule.getTracker().info("Destroying session " + s.getStartTimeMS());
                            final File f = s.getFile(context);
                            // The file is removed only after submit returns true. A failed or
                            // throwing submit leaves it on disk.
                            if (f.exists())
                            {
                                f.delete();
                            }
                        }
                    }
                    catch (final Exception e)
                    {
                        ErrorReporter.logWarning("Failed to record session", e);
                    }
                }
                else
                {
                    StatsModule.getTracker().error("No transport for session recording");
                }
            }

            //  empty, let's go to sleep.
            synchronized (this)
            {
                // Checked under the same lock that shutdown and wakeUp take, so a shutdown or a
                // session queued between the drain loop and wait is seen here and no wait starts.
                if (running && sessionModule.sessionStore.isEmpty())
                {
                    try
                    {
                        wait();
                    }
                    catch (final InterruptedException ex)
                    {
                        // no action needed
                    }
                }
            }
        }
    }

    synchronized public final void shutdown()
    {
        running = false;
        notifyAll();
    }

    synchronized public final void wakeUp()
    {
        notifyAll();
    }
}
