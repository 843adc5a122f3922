/*
 * Checks, through the static fields of d, what is recorded when the main screen opens and closes
 * and when errors are logged. The first test makes a feed refresh fail by stopping the test
 * server, then inspects the first recorded error. The second test logs exceptions through
 * ErrorReporter before and after the app has started.
 */
package com.cyvotia.app375310.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.widget.ListView;

import com.a.a.d;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.error.ErrorReporter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics sessions of the main screen and error reports, through the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * The fields of d are static and outlive a single test, so each test begins with d.reset().
     */
    @Before
    public void forgetRecorded() {
        d.reset();
    }

    @Test
    public void mainScreenStartsAndEndsTheSessionAndAFailedRefreshIsReportedInBetween() throws Exception {
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        assertTrue(d.sessionOpen);
        assertEquals("LOCAL_FLURRY_KEY", d.lastApiKey);

        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // The refresh is pressed only once the feed has rows, so the failure comes from the
        // refresh and not from the first load.
        assertTrue(device.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0));
        device.stopServer();
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertTrue(device.waitFor(() -> !d.errors.isEmpty()));
        String[] error = d.errors.get(0);
        assertTrue(error[0], error[0].startsWith("Feed download failed"));
        assertTrue(error[1], error[1].startsWith("java.lang.Exception: Feed download failed"));
        // The second field begins with the exception's toString and is expected to be exactly 255
        // characters long.
        assertEquals(255, error[1].length());
        assertEquals("Exception", error[2]);

        device.close(main);
        assertFalse(d.sessionOpen);
        assertEquals(1, d.sessionsEnded);
        device.startServer();
    }

    @Test
    public void errorsReachAnalyticsOnlyOnceConfigIsLoadedAndAreAlwaysLogged() throws Exception {
        // This is logged before any screen has started: nothing reaches d, but an error line with
        // the message appears under the Nimbus tag.
        ErrorReporter.logException(new IllegalStateException("before config"));
        assertTrue(d.errors.isEmpty());
        assertTrue(logged("before config"));

        device.launch();
        device.follow(MainActivity.class);
        // An exception with no message is recorded under its simple class name in both the first
        // and the third field.
        ErrorReporter.logException(new IllegalStateException());
        assertEquals(1, d.errors.size());
        assertEquals("IllegalStateException", d.errors.get(0)[0]);
        assertEquals("IllegalStateException", d.errors.get(0)[2]);
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nimbus")) {
            if (item.type == Log.ERROR && msg.equals(item.msg)) return true;
        }
        return false;
    }
}
