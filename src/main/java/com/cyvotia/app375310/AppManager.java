/*
 * Owns one process-wide registry of app modules and passes each lifecycle call on to them.
 * getInstance registers fourteen modules the first time it runs, and again after destroy has reset
 * the flag. Each module goes into a key-sorted map for lookup and into a list that keeps
 * registration order for lifecycle calls. create, start, stop, pause and resume walk the modules
 * in registration order. destroy walks the reversed copy that create captured, then empties the
 * registry. A module is skipped unless its isEnabled returns true, and an exception from one
 * module is logged so the others still run.
 */
package com.cyvotia.app375310;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.services.AdsModule;
import com.cyvotia.app375310.services.CompatModule;
import com.cyvotia.app375310.services.ConfigModule;
import com.cyvotia.app375310.services.ConnectivityModule;
import com.cyvotia.app375310.services.DatabaseModule;
import com.cyvotia.app375310.services.DisplayModule;
import com.cyvotia.app375310.services.FeedModule;
import com.cyvotia.app375310.services.FlurryModule;
import com.cyvotia.app375310.services.ImageCacheModule;
import com.cyvotia.app375310.services.Lifecycle;
import com.cyvotia.app375310.services.MessageHandlerModule;
import com.cyvotia.app375310.services.NavigationModule;
import com.cyvotia.app375310.services.SessionModule;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.services.ViewSwitcher;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AppManager implements Lifecycle {
    /**
     * Built when the class loads; getInstance fills it with modules later, on first use.
     */
    private static AppManager instance = new AppManager();

    /**
     * Key-to-module lookup used by getComponent; the TreeMap sorts by key, but lifecycle calls
     * never use that order.
     */
    private Map components = new TreeMap();
    /**
     * Registration order drives the lifecycle calls, and it differs from key order: the database
     * module (key 130) is registered sixth, right after the image module (key 50).
     */
    private List orderedComponents = Collections.synchronizedList(new LinkedList());
    /**
     * A reversed copy of orderedComponents, rebuilt by each create and walked by destroy, so
     * modules shut down in the opposite order to their creation.
     */
    private List reverseComponents = Collections.synchronizedList(new LinkedList());

    /**
     * Lookup keys spaced by 10; each typed accessor below casts whatever module is stored under
     * its key.
     */
    public static int LOGGER_KEY = 10;
    private static int DISPLAY_KEY = 20;
    private static int CONFIG_KEY = 30;
    private static int CACHE_KEY = 40;
    private static int IMAGE_KEY = 50;
    private static int MESSAGE_HANDLER_KEY = 60;
    private static int NAVIGATION_KEY = 70;
    private static int ADS_KEY = 80;
    private static int ANALYTICS_KEY = 90;
    private static int VIEW_SWITCHER_KEY = 100;
    private static int SESSION_KEY = 110;
    private static int CONNECTIVITY_KEY = 120;
    private static int DATABASE_KEY = 130;
    private static int FEED_KEY = 140;

    /**
     * Set once the modules are registered; destroy clears it so the next getInstance registers a
     * new set of module instances.
     */
    private boolean initialized = false;

    private AppManager() {
    }

    /**
     * Synchronized so that concurrent first calls register the modules only once.
     */
    public static synchronized AppManager getInstance() {
        if (!instance.initialized) {
            instance.register(LOGGER_KEY, new StatsModule());
            instance.register(DISPLAY_KEY, new DisplayModule());
            instance.register(CONFIG_KEY, new ConfigModule());
            instance.register(CACHE_KEY, new CompatModule());
            instance.register(IMAGE_KEY, new ImageCacheModule());
            instance.register(DATABASE_KEY, new DatabaseModule());
            instance.register(MESSAGE_HANDLER_KEY, new MessageHandlerModule());
            instance.register(NAVIGATION_KEY, new NavigationModule());
            instance.register(ADS_KEY, new AdsModule());
            instance.register(ANALYTICS_KEY, new FlurryModule());
            instance.register(VIEW_SWITCHER_KEY, new ViewSwitcher());
            instance.register(SESSION_KEY, new SessionModule());
            instance.register(CONNECTIVITY_KEY, new ConnectivityModule());
            instance.register(FEED_KEY, new FeedModule());

            instance.initialized = true;
        }
        return instance;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public final StatsModule getLogger() {
        return (StatsModule) getComponent(LOGGER_KEY);
    }

    public final DisplayModule getDisplay() {
        return (DisplayModule) getComponent(DISPLAY_KEY);
    }

    public final ConfigModule getConfigModule() {
        return (ConfigModule) getComponent(CONFIG_KEY);
    }

    public final CompatModule getCache() {
        return (CompatModule) getComponent(CACHE_KEY);
    }

    public final ImageCacheModule getImages() {
        return (ImageCacheModule) getComponent(IMAGE_KEY);
    }

    public final MessageHandlerModule getMessageHandlers() {
        return (MessageHandlerModule) getComponent(MESSAGE_HANDLER_KEY);
    }

    public final NavigationModule getNavigation() {
        return (NavigationModule) getComponent(NAVIGATION_KEY);
    }



    public final AdsModule getAds() {
        return (AdsModule) getComponent(ADS_KEY);
    }

    public final FlurryModule getAnalytics() {
        return (FlurryModule) getComponent(ANALYTICS_KEY);
    }


    public final ViewSwitcher getViewSwitcher() {
        return (ViewSwitcher) getComponent(VIEW_SWITCHER_KEY);
    }

    public final ConnectivityModule getConnectivity() {
        return (ConnectivityModule) getComponent(CONNECTIVITY_KEY);
    }

    public final DatabaseModule getDatabase() {
        return (DatabaseModule) getComponent(DATABASE_KEY);
    }

    public final FeedModule getFeedModule() {
        return (FeedModule) getComponent(FEED_KEY);
    }



    /**
     * Writes to both the map and the list; a repeated key would replace the map entry but append a
     * second entry to the list.
     */
    private void register(int key, Lifecycle component) {
        components.put(key, component);
        orderedComponents.add(component);
    }

    /**
     * Returns null for a key with no module, including after destroy has emptied the map and
     * before getInstance runs again; the typed accessors then also return null.
     */
    public final Lifecycle getComponent(int key) {
        return (Lifecycle) components.get(key);
    }

    @Override
    public final synchronized void create(Context context) {
        // Rebuilds the reverse list from the current registration order before creating, so
        // destroy undoes exactly this set, feed module first and stats module last.
        reverseComponents.clear();
        reverseComponents.addAll(orderedComponents);
        Collections.reverse(reverseComponents);

        for (Object orderedComponent : orderedComponents) {
            Lifecycle component = (Lifecycle) orderedComponent;
            // Each module has its own try, so one failure is logged and the rest are still
            // created; disabled modules are skipped without a log line.
            try {
                if (component.isEnabled()) {
                    StatsModule.getTracker().info("Creating " + component.getClass().getSimpleName());
                    component.create(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        StatsModule.getTracker().info("System Manager Created");
    }

    @Override
    public final synchronized void destroy(Context context) {
        // Walks the list built by the last create; if create never ran, the list is empty and no
        // module is destroyed.
        for (Object reverseComponent : reverseComponents) {
            Lifecycle component = (Lifecycle) reverseComponent;
            try {
                if (component.isEnabled()) {
                    StatsModule.getTracker().info("Destroying " + component.getClass().getSimpleName());
                    component.destroy(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }

        // Emptying the registry and clearing the flag makes the next getInstance build fresh
        // modules instead of reusing destroyed ones.
        components.clear();
        orderedComponents.clear();
        this.initialized = false;
        StatsModule.getTracker().info("System Manager Destroyed");
    }

    @Override
    public final synchronized void start(Context context) {
        // start, stop, pause and resume all run in registration order, with each module guarded by
        // its own try, as in create.
        for (Object orderedComponent : orderedComponents) {
            Lifecycle component = (Lifecycle) orderedComponent;
            try {
                if (component.isEnabled()) {
                    component.start(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public final synchronized void stop(Context context) {
        for (Object orderedComponent : orderedComponents) {
            Lifecycle component = (Lifecycle) orderedComponent;
            try {
                if (component.isEnabled()) {
                    component.stop(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public final synchronized void pause(Context context) {
        for (Object orderedComponent : orderedComponents) {
            Lifecycle component = (Lifecycle) orderedComponent;
            try {
                if (component.isEnabled()) {
                    component.pause(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @Override
    public final synchronized void resume(Context context) {
        for (Object orderedComponent : orderedComponents) {
            Lifecycle component = (Lifecycle) orderedComponent;
            try {
                if (component.isEnabled()) {
                    component.resume(context);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }
}
