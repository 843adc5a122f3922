/*
 * Polls a VideoView on a daemon thread every 500 ms. It calls the abstract onProgress with the
 * position as a fraction of the duration read at construction, and onBufferUpdate with the view's
 * buffer percentage, each only when the value has changed. pausePolling makes the loop wait
 * without a timeout until resumePolling or halt wakes it, and halt ends the loop after the current
 * pass.
 */
package com.cyvotia.app375310.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {
    private VideoView videoView;
    private boolean running = false;
    private long pollInterval = 500; // every .5 secs
    private int lastPosition = -1; // the -1 value ensures that onProgress is called on the first poll
    private int lastBuffer = -1;
    private int duration;
    private boolean paused = false;

    public VideoProgressThread(VideoView videoView) {
        this.videoView = videoView;
        duration = videoView.getDuration();
        this.setDaemon(true);
    }

    public void run() {
        running = true;

        while (running) {
            if (videoView.isPlaying()) {
                int curPos = videoView.getCurrentPosition();
                if (lastPosition != curPos) {
                    // Example: 15000 ms into a 60000 ms clip gives 0.25.
                    float percent = (float) curPos / (float) duration;
                    onProgress(percent);
                    lastPosition = curPos;
                }
            }
            // The buffer is checked even when the video is not playing, so buffering progress is
            // still reported.
            int curBuffer = videoView.getBufferPercentage();
            if (lastBuffer != curBuffer) {
                onBufferUpdate(curBuffer);
                lastBuffer = curBuffer;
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

    public final void pausePolling() {
        paused = true;
    }

    public final synchronized void resumePolling() {
        paused = false;
        notifyAll();
    }

    public final synchronized void halt() {
        running = false;
        notifyAll();
    }

    public abstract void onProgress(float percent);

    public abstract void onBufferUpdate(float bufferPercent);
}
