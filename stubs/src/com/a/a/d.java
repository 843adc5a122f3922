// Stand-in for the analytics SDK whose (obfuscated) entry class is com.a.a.d, an outside SDK that
// cannot be had here. Only the members the app calls; it records what it receives in memory and
// logs it, and sends nothing anywhere.
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d {
    private static final String TAG = "AnalyticsStandIn";

    /** Key of the last session started (null before any). */
    public static volatile String lastApiKey;
    /** Sessions started and ended so far. */
    public static volatile int sessionsStarted;
    public static volatile int sessionsEnded;
    /** Whether a session is open (started and not yet ended). */
    public static volatile boolean sessionOpen;
    /** Each reported error as {msg, details, errorClass}, oldest first. */
    public static final List<String[]> errors = Collections.synchronizedList(new ArrayList<String[]>());

    private d() {
    }

    /** Starts a session. */
    public static void a(Context context, String apiKey) {
        lastApiKey = apiKey;
        sessionsStarted++;
        sessionOpen = true;
        Log.i(TAG, "session start, key=" + apiKey);
    }

    /** Ends the session. */
    public static void a(Context context) {
        sessionsEnded++;
        sessionOpen = false;
        Log.i(TAG, "session end");
    }

    /** Reports an error. */
    public static void a(String msg, String details, String errorClass) {
        errors.add(new String[] {msg, details, errorClass});
        Log.i(TAG, "error " + errorClass + ": " + msg);
    }

    /** Not in the real SDK: forgets everything recorded (for tests). */
    public static void reset() {
        lastApiKey = null;
        sessionsStarted = 0;
        sessionsEnded = 0;
        sessionOpen = false;
        errors.clear();
    }
}
