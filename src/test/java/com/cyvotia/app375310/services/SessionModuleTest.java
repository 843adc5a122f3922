/*
 * Checks the session ping sent when the main screen starts. A session_ file in the app's files
 * directory is expected to remain until a send gets a 200 answer. The server replacement appends
 * each ping it receives to sessions.log in the data folder, and the tests read that file back. The
 * cases are a 200 answer, a 503 answer followed by a restart that sends the kept file, and
 * session.enabled set to false.
 */
package com.cyvotia.app375310.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.OneAnswerServer;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.config.AppProperties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SessionModuleTest {
    /**
     * This is the expected end of a recorded ping line; endsWith is used, so whatever comes before
     * it on the line is not checked.
     */
    private static final String PING = "udid=358240051111110 app=375310 build=1";

    @Rule
    public final TestDevice device = new TestDevice();

    @Before
    public void noPingsYet() {
        // sessions.log sits in the shared data folder and outlives a test, so it is deleted first
        // and pings() then counts only this test's pings.
        new File(device.data(), "sessions.log").delete();
    }

    @Test
    public void eachStartSendsItsSessionAndDeletesTheFileOn200() throws Exception {
        Activity main = start();
        // The server answers 403 unless k is the upper-case MD5 of salt + udid + app, so a line here also checks k.
        assertTrue(device.waitFor(() -> pings().size() == 1 && sessionFiles(main).length == 0));
        assertTrue(pings().get(0).endsWith(PING));
    }

    @Test
    public void sessionIsKeptWhenTheServerAnswersOtherThan200AndSentWithTheNextStart() throws Exception {
        try (OneAnswerServer failing = new OneAnswerServer("http", 503, "")) {
            device.serveConfig("\"cyvotia_host\": \"http://127.0.0.1:8375\"", "\"cyvotia_host\": \"" + failing.url("") + "\"");
            Activity main = start();
            assertTrue(device.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("responded with [503]"))));
            assertEquals(1, failing.bodies.size());
            File[] kept = sessionFiles(main);
            assertEquals(1, kept.length);
            // A kept session file is named session_ followed only by digits.
            assertTrue(kept[0].getName().matches("session_\\d+"));

            // The host is pointed back at the normal server before the second start. That start is
            // expected to send both the kept session and its own, leaving two pings and no session
            // files.
            device.serveConfig(failing.url(""), "http://127.0.0.1:8375");
            AppManager.getInstance().destroy(main); // as MainActivity.onDestroy does when the app closes
            Activity next = start();
            assertTrue(device.waitFor(() -> pings().size() == 2 && sessionFiles(next).length == 0));
        }
    }

    @Test
    public void sessionsDisabledSendNothing() throws Exception {
        // Loading first fills AppProperties' private Properties field. Reflection then changes
        // session.enabled in that same object, which the app reads during this run.
        AppProperties.getInstance().load(RuntimeEnvironment.getApplication()); // app.conf, read once a process
        Field f = AppProperties.class.getDeclaredField("properties");
        f.setAccessible(true);
        Properties settings = (Properties) f.get(AppProperties.getInstance());
        settings.setProperty("session.enabled", "false");
        try {
            Activity main = start();
            // a disabled submitter reports success without a request, so the file goes
            assertTrue(device.waitFor(() -> sessionFiles(main).length == 0));
            assertEquals(Collections.emptyList(), pings());
        } finally {
            // The setting is restored in finally because AppProperties is a single shared
            // instance, and the change would otherwise carry into later tests.
            settings.setProperty("session.enabled", "true");
        }
    }

    private Activity start() throws Exception {
        device.launch();
        return device.follow(MainActivity.class);
    }


    /** The session pings the server replacement recorded. */
    private List<String> pings() throws Exception {
        File log = new File(device.data(), "sessions.log");
        // A missing log file means no ping has been recorded yet, so an empty list is returned
        // instead of failing.
        return log.exists() ? Files.readAllLines(log.toPath()) : Collections.<String>emptyList();
    }

    private static File[] sessionFiles(Activity app) {
        // Files are matched by prefix only, so any name starting with session_ counts.
        return app.getFilesDir().listFiles((dir, name) -> name.startsWith("session_"));
    }
}
