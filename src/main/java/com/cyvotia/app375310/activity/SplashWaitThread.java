/*
 * A timeout thread for the splash screen. It polls every 100 ms until delayMs has passed since the
 * activity's startTime, or until the activity reports minTimeReached. If it stopped on the
 * timeout, it refreshes the feed manager, marks the callback finished and moves the activity on
 * itself.
 */
package com.cyvotia.app375310.activity;

import com.cyvotia.app375310.AppManager;

final class SplashWaitThread extends Thread {
    private SplashActivity activity;
    private int delayMs;
    private SplashCallback callback;

    public SplashWaitThread(final SplashActivity activity, final int delayMs,
            final SplashCallback callback) {
        super();
        this.activity = activity;
        this.delayMs = delayMs;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long ts = System.currentTimeMillis();

        // With delayMs 5000 and startTime 10000, the loop exits once the clock reads 15000 or
        // later.
        while ((ts - activity.startTime) < delayMs && !activity.minTimeReached) {
            try {
                // Poll every 100 ms
                Thread.sleep(100);
                ts = System.currentTimeMillis();
            } catch (final InterruptedException x) {
                // ignore;
            }
        }

        // Skipped when handleMessage has already taken over, so goToMain runs on one path only.
        if (!activity.minTimeReached) {
            AppManager.getInstance().getFeedModule().getFeedManager().refresh();
            callback.finished = true;
            activity.goToMain();
        }
    }

}
