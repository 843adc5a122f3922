/*
 * The startup screen creates each application module, then either shows a splash layout while the
 * start feed loads or goes straight on. When a splash image is configured, it registers a
 * SplashCallback for the start URL and starts a SplashWaitThread that gives up after
 * splash.max.ms. handleMessage, on code 10001, sets minTimeReached and pads the wait up to
 * splash.min.ms. Both paths end in goToMain, which opens the login screen or the main activity.
 * The shared minTimeReached flag tells the wait thread not to do that itself once the message has
 * been handled.
 */
package com.cyvotia.app375310.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.history.HistoryEntry;
import com.cyvotia.app375310.login.LoginActivity;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.Strings;

/**
 * This activity is the first one to run. It initialises the application components,
 * shows the splash screen while the start feed loads and then moves on to the main activity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Set by message 10001 and read by SplashWaitThread; once it is true, the thread skips its
     * timeout branch.
     */
    boolean minTimeReached = false;
    /**
     * Time the splash layout was shown, in ms. The thread's timeout and the minimum display time
     * are both measured from it. It stays 0 when no splash image is configured.
     */
    long startTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so that each splash run starts with the timeout branch enabled.
        minTimeReached = false;
        try {
            // Initialise the application components.
            AppManager.getInstance().getLogger().create(this);
            // Modules are created in this order before any is queried. The config module must
            // exist before the getConfig calls used for the splash-image check.
            AppManager.getInstance().getConfigModule().create(this);
            AppManager.getInstance().getNavigation().create(this);
            AppManager.getInstance().getCache().create(this);
            AppManager.getInstance().getImages().create(this);
            AppManager.getInstance().getConnectivity().create(this);
            AppManager.getInstance().getDatabase().create(this);
            AppManager.getInstance().getFeedModule().create(this);

            StatsModule.getTracker().info("Splash Activity Starting");

            // Eliminate any user-notable transition animations.
            getWindow().setWindowAnimations(0);

            // A blank or null splash image skips the splash screen entirely.
            if (!Strings.isBlankOrNull(AppManager.getInstance().getConfigModule().getConfig().getSplashImage())) {

                // go to splash
                setContentView(R.layout.splash_screen);

                startTime = System.currentTimeMillis();

                // Upper bound on the wait, with 5000 passed as the fallback value.
                final int maxTime = AppManager.getInstance().getConfigModule().getConfigManager().getInt("splash.max.ms", 5000);

                final HistoryEntry homePage = AppManager.getInstance().getNavigation().getCurrent();
                // The current navigation entry's name is preferred over the primary module URL, so
                // a restored history position decides which feed the splash waits for.
                final String initUrl = null != homePage ? homePage.name : AppManager.getInstance().getConfigModule().getConfig().getPrimaryModule().getUrl();

                final SplashCallback cb = new SplashCallback(this);

                AppManager.getInstance().getFeedModule().getFeedManager().registerCallback(initUrl, cb);

                final SplashWaitThread waitThread = new SplashWaitThread(this, maxTime, cb);
                // A daemon thread, so the wait cannot keep the process alive on its own.
                waitThread.setDaemon(true);
                waitThread.start();

            } else {
                // Go right to the main activity
                goToMain();
            }
        } catch (Exception failure) {
            // On any failure go directly to main.
            ErrorReporter.logException(failure);
            // Any failure during initialisation still moves on past the splash, so a bad
            // configuration does not hold the app on this screen.
            goToMain();
        }
    }

    /**
     * Go to the main activity, or to the login screen when a login is required.
     */
    final void goToMain() {
        StatsModule.getTracker().info("Splash screen going to main...");
        // When login is required, the configured login URL is passed in the UiExtra.URL extra.
        if (AppManager.getInstance().getConfigModule().getConfig().isLoginRequired()) {
            final String url = AppManager.getInstance().getConfigModule().getConfig().getLoginUrl();
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("com.cyvotia.app375310.UiExtra.URL", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // finish followed by overridePendingTransition(0, 0) removes the splash from the back
            // stack without an exit animation.
            finish();
            overridePendingTransition(0, 0);
        } else {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 10001:
                try {
                    // Set first so the polling wait thread stops before its own timeout branch
                    // also calls goToMain.
                    minTimeReached = true;
                    final int minTime = AppManager.getInstance().getConfigModule().getConfigManager().getInt("splash.min.ms", 3000);
                    // If we're still too fast, slow us down.
                    final long elapsed = System.currentTimeMillis() - startTime;
                    // With splash.min.ms at 3000 and 1200 ms elapsed, the handler sleeps 1800 ms
                    // before leaving. At 3000 ms or more elapsed, it leaves at once.
                    if (elapsed < minTime) {
                        try {
                            Thread.sleep(minTime - elapsed);
                        } catch (InterruptedException noop) {}
                    }
                } catch (Exception x) {
                    ErrorReporter.logException(x);
                } finally {
                    // Inside finally, so even a failed config lookup still leaves the splash.
                    goToMain();
                }
                break;
        }
    }
}
