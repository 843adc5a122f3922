/*
 * The contract every app module follows. create and destroy bracket a module's life, start, stop,
 * pause and resume are further callbacks between them, and isEnabled reports whether the module
 * counts as enabled.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Lifecycle
{
    void create(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
            JSONException;
    boolean isEnabled();
    void destroy(Context context) throws IOException;

    void start(Context context);
    void stop(Context context);
    void pause(Context context);
    void resume(Context context);

}
