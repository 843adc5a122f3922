/*
 * Checks that image loads follow the connectivity state the app records from system broadcasts. A
 * local HTTP server counts the requests it gets. The test turns airplane mode on and loads an
 * image, turns it off and loads again, then drops the active network without airplane mode and
 * loads another URL. The listener keeps only the code passed to onSuccess, so each load is judged
 * by that code together with the server's request count.
 */
package com.cyvotia.app375310.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.ConnectionState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The manifest's ConnectivityReceiver records airplane mode; image loads then stop short. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * The setting is written before the broadcast is sent, so a receiver that reads the setting
     * when the broadcast arrives already sees the new value.
     */
    private static void airplaneMode(boolean on) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
    }

    @Test
    public void inAirplaneModeAnImageLoadEndsWithNoNetworkAndAsksNoServer() throws Exception {
        // An image host that counts what it is asked.
        byte[] png = Files.readAllBytes(new File(device.data(), "media/images/album-3.png").toPath());
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when the URL is built; a
        // backlog of 0 means the system default.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Every path answers 200 with the same PNG bytes and increments the counter, so requests
        // tells how many times the app reached the network.
        host.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        });
        host.start();
        try {
            device.launch();
            device.follow(MainActivity.class);
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/photo.png";
            // A copy-on-write list is used because onSuccess can run on another thread while
            // waitFor polls the size.
            List<Integer> results = new CopyOnWriteArrayList<>();
            DownloadListener listener = new DownloadListener() {
                @Override public void onSuccess(Object result, Integer code) { results.add(code); }
                @Override public void onProgress(Object data, Integer code) { }
                @Override public void onError(Exception error, Integer code) { }
                @Override public void onMessage(String message) { }
            };

            airplaneMode(true);
            // The receiver runs after sendBroadcast returns, so the recorded state is polled until
            // it changes before any image is loaded.
            assertTrue(device.waitFor(() -> AppManager.getInstance().getConnectivity().getState() == ConnectionState.AIRPLANE_MODE));
            AppManager.getInstance().getImages().getImageCache().load(url, listener);
            assertTrue(device.waitFor(() -> results.size() == 1));
            // With airplane mode recorded, the load still ends in onSuccess, with code 0x10001110,
            // and the server count stays at 0.
            assertEquals(Integer.valueOf(0x10001110), results.get(0));
            assertEquals(0, requests.get());

            airplaneMode(false);
            assertTrue(device.waitFor(() -> AppManager.getInstance().getConnectivity().getState() == ConnectionState.CONNECTED));
            AppManager.getInstance().getImages().getImageCache().load(url, listener);
            assertTrue(device.waitFor(() -> results.size() == 2));
            // Back online, the same URL gives a different code, and the server records its first
            // request.
            assertEquals(Integer.valueOf(0x01000001), results.get(1));
            assertEquals(1, requests.get());

            // the network goes away outside airplane mode
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // This waits only for the state to leave CONNECTED and does not name the state it
            // moves to.
            assertTrue(device.waitFor(() -> AppManager.getInstance().getConnectivity().getState() != ConnectionState.CONNECTED));
            AppManager.getInstance().getImages().getImageCache().load(url + "?2", listener);
            assertTrue(device.waitFor(() -> results.size() == 3));
            assertEquals(Integer.valueOf(0x10001110), results.get(2));
            assertEquals(1, requests.get());
        } finally {
            host.stop(0);
        }
    }
}
