package com.cyvotia.app375310.media;

import android.media.MediaPlayer;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.services.StatsModule;

/**
 * Polls a MediaPlayer for its playback position and reports changes as a fraction of the duration.
 */
public abstract class PlaybackProgressThread extends Thread {
    private MediaPlayer player;
    // Running from the start, so a halt() before run() begins is kept.
    private boolean running = true;
    private long pollInterval = 500; // every .5 secs
    private int lastPosition = -1; // the -1 value ensures that onProgress is called on the first poll
    private int duration;
    private boolean paused = false;

    public PlaybackProgressThread(MediaPlayer player) {
        this.player = player;
        duration = player.getDuration();
        this.setDaemon(true);
    }

    public void run() {
        while (running) {
            try {
                if (player.isPlaying()) {
                    int curPos = player.getCurrentPosition();
                    if (lastPosition != curPos) {
                        StatsModule.getTracker().debug("MediaPlayer current position is " + curPos);
                        float percent = (float) curPos / (float) duration;
                        onProgress(percent);
                        lastPosition = curPos;
                    }
                }
            } catch (IllegalStateException e) {
                ErrorReporter.logException(e);
                running = false;
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
            synchronized (this) {
                if (running) {
                    try {
                        if (paused) {
                            wait();
                        } else {
                            wait(pollInterval);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public final synchronized void halt() {
        running = false;
        notifyAll();
    }

    public final boolean isRunning() {
        return running;
    }

    public abstract void onProgress(float percent);
}
