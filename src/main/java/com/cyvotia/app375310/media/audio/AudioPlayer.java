/*
 * Client-side handle that starts and binds to AudioService and turns its calls into remote calls
 * on the bound IAudioService. connect stores the clip details, starts the service and binds. The
 * proxy arrives later through AudioServiceConnection, which registers the callback forwarder and
 * calls initSession. Until then, queries and tracking calls find serviceProxy null and return
 * defaults, while play, start, pause and seekTo go straight to the proxy, and any exception they
 * raise is only logged. Service events reach the listener through PlayerCallbackForwarder, which
 * also updates maxBuffer.
 */
package com.cyvotia.app375310.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceCallbackBinder;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app375310.error.ErrorReporter;

public final class AudioPlayer {
    private Context context;
    private String mediaUrl;
    private String feedUrl;
    private String title;
    private String currentUrl;
    private String entryUrl;
    private Intent serviceIntent = null;
    /**
     * Set by AudioServiceConnection when the bind completes and cleared when the service
     * disconnects, so it can still be null after connect returns.
     */
    IAudioService serviceProxy = null;
    private boolean bound = false;

    /**
     * Read by PlayerCallbackForwarder and AudioServiceConnection; it may be null, and each use
     * checks for that.
     */
    AudioListener listener = null;

    // highest buffer percentage reported so far
    float maxBuffer = 0;

    // set once connect() managed to bind to the service
    private boolean active = false;

    /**
     * Registered with the service once bound, so service events come back into this player.
     */
    final AudioServiceCallbackBinder callbacks = new PlayerCallbackForwarder(this);

    private ServiceConnection connection = new AudioServiceConnection(this);

    /**
     * The service's answer is preferred while bound; if the remote call fails or nothing is bound,
     * the url given to connect is returned.
     */
    public final String getCurrentUrl() {
        // If we have a bound service use it to return the current media url
        if (serviceProxy != null) {
            try {
                return serviceProxy.getMediaUrl();
            } catch (RemoteException e) {
                ErrorReporter.logException(e);
            }
        }

        return currentUrl;
    }

    /**
     * Must be called before any other method, since bind, release and unbind use the context and
     * intent stored here. Binding is asynchronous: a true result from bind only means the request
     * was accepted, and the session is set up later in onServiceConnected.
     */
    public final void connect(Context context, String feedUrl, String title, String entryUrl, String mediaUrl, AudioListener listener) {
        this.context = context;

        this.listener = listener;
        this.mediaUrl = mediaUrl;
        this.feedUrl = feedUrl;
        this.title = title;
        currentUrl = mediaUrl;
        this.entryUrl = entryUrl;

        // First create the intent for our service to handle active audio clip playing
        serviceIntent = new Intent(context, AudioService.class);
        context.startService(serviceIntent); // keeps the service running after clients unbind

        // Connect with the Audio Service
        this.context = context;
        if (!bind()) {
            if (listener != null) {
                listener.onError("Failed to bind to audio service");
            }

            return;
        }
        // active gates stop, so stop reaches the service at most once per successful connect.
        active = true;
    }

    /**
     * Returns 0 when unbound or when the remote call fails; otherwise it returns the service's raw
     * 0-100 value, not a 0-1 fraction.
     */
    public final float getBufferedPercent() {
        try {
            if (serviceProxy != null) {
                return serviceProxy.getBufferedPercent();
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return 0f;
    }

    public final int getDuration() {
        try {
            if (serviceProxy != null) {
                return serviceProxy.getDuration();
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return 0;
    }

    /**
     * False both when nothing plays and when the proxy is missing or the call fails, so callers
     * can't tell these cases apart.
     */
    public final boolean isPlaying() {
        boolean playing = false;
        try {
            if (serviceProxy != null && serviceProxy.isPlaying()) {
                playing = true;
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return playing;
    }

    public final void startTracking() {
        try {
            if (serviceProxy != null) {
                serviceProxy.startPolling();
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    public final void stopTracking() {
        try {
            if (serviceProxy != null) {
                serviceProxy.stopPolling();
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Asks the service to build and prepare a new player for the session url. Failures, including
     * a null proxy before binding completes, are logged and their message goes to the listener.
     */
    public final void play() {
        try {
            serviceProxy.load();
        } catch (Exception e) {
            ErrorReporter.logException(e);
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public final void start() {
        try {
            serviceProxy.start();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    public final void stop() {
        if (active) {
            try {
                serviceProxy.stop();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
            active = false;
        }
    }

    /**
     * If audio is still playing, the service is left running so playback continues after this
     * client unbinds; otherwise the player is stopped and the service is told to stop. Unbinding
     * happens in both cases.
     */
    public final void release() {
        // Only kill service playback if not playing
        if (!isPlaying()) {
            stop();
            // Kill service
            context.stopService(serviceIntent);
        }

        // Disconnect from Audio Service
        unbind();
    }

    public final void pause() {
        try {
            serviceProxy.pause();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Relies on isPlaying, so an unbound player counts as not playing and start is attempted.
     */
    public final void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public final void seekTo(int position) {
        try {
            serviceProxy.seekTo(position);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Package-private so AudioServiceConnection can call it after the callback is registered; it
     * sends the details stored by connect.
     */
    final void initSession() {
        try {
            serviceProxy.init(feedUrl, mediaUrl, title, entryUrl);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    public final boolean bind() {
        // bound records whether the request was accepted, so unbind only calls unbindService after
        // a successful bind.
        bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public final void unbind() {
        if (bound) {
            if (serviceProxy != null) {
                try {
                    // The callback is cleared before unbinding so the service stops sending events
                    // to this player.
                    serviceProxy.unregisterCallback();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }

            context.unbindService(connection);
            bound = false;
        }
    }
}
