/*
 * Holds sessions in FIFO order and can fill itself from session files in the app's files
 * directory. enqueue, dequeue and loadStoredSessions are synchronized on this object, while
 * isEmpty is not and relies on the concurrent queue alone.
 */
package com.cyvotia.app375310.session;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
    private Queue sessions;
    
    public SessionQueue() {
        sessions = new ConcurrentLinkedQueue();
    }
    
    public final synchronized void enqueue(Session session) {
        sessions.add(session);
    }
    
    public final synchronized Session dequeue() {
        // poll returns null when the queue is empty.
        return (Session) sessions.poll();
    }
    
    public final synchronized void loadStoredSessions(Context app) {
        File dir = app.getFilesDir();
        File[] files = dir.listFiles(new SessionFileFilter());
        // listFiles returns null if the directory can't be read
        if(files != null) {
            for(int i=0; i < files.length; i++) {
                try {
                    Session s = new Session(files[i].getName());
                    s.readState(app);
                    sessions.add(s);
                } catch (Exception e) {
                    // A file that fails to load is logged and skipped, so the remaining files
                    // still load.
                    ErrorReporter.logException(e);
                }
            }
        }
    }
    
    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

}
