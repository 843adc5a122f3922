package com.cyvotia.app375310;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyvotia.stubs.ReplacementServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * The device for a test: the server replacement on 127.0.0.1:8375 serving a copy of stubs/data,
 * READ_PHONE_STATE granted, a device id set, and the activities the app opens, torn down after.
 */
public final class TestDevice extends ExternalResource {
    public static final String HOST = "http://127.0.0.1:8375";

    private final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();
    private ReplacementServer server;
    private File data;

    @Override
    public void before() throws IOException {
        // A new process: no modules (config, sessions) left by an earlier test that never reached MainActivity.onDestroy.
        AppManager.getInstance().destroy(RuntimeEnvironment.getApplication());
        data = Files.createTempDirectory("server-data").toFile();
        Path from = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        startServer();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        System.setProperty("robolectric.bindRealServices", "true"); // the app's own services bind, as on a device
    }

    @Override
    public void after() {
        while (!opened.isEmpty()) {
            ActivityController<? extends Activity> c = opened.pop();
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyDestroyed) {
                // the test destroyed it itself
            }
        }
        stopServer();
    }

    public void startServer() throws IOException {
        server = new ReplacementServer(8375, data);
        server.start();
    }

    public void stopServer() {
        server.stop();
    }

    /** The server's copy of stubs/data: change a feed here to change what it serves. */
    public File data() {
        return data;
    }

    /** Changes the config.json the server serves: the first match of the pattern is replaced. */
    public void serveConfig(String pattern, String replacement) throws IOException {
        File config = new File(data, "config.json");
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), json.replaceFirst(pattern, replacement).getBytes(StandardCharsets.UTF_8));
    }

    /** Rewrites the served News feed: every "from", which must be there, becomes "to". */
    public void editFeed(String from, String to) throws IOException {
        File feed = new File(data, "feeds/news.xml");
        String xml = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        if (!xml.contains(from)) throw new AssertionError("news.xml has no " + from);
        Files.write(feed.toPath(), xml.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the launcher activity of the manifest, as the home screen does. */
    public Activity launch() throws Exception {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        opened.push(c);
        return c.get();
    }

    /** Closes an activity opened here as the system does (pause, stop, destroy); its errors come through. */
    public void close(Activity activity) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == activity) {
                opened.remove(c);
                c.pause().stop().destroy();
                return;
            }
        }
    }

    /** Opens the activity the app started last, and checks that it is of the given class. */
    public <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return type.cast(open(next));
    }

    /** Runs the main looper while the app's threads work, until the condition holds or 10 s pass. */
    public boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
