package com.cyvotia.app375310.cache;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.services.StatsModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keyed store of cache entries in least recently used order. A reaper runs every reap cycle: it
 * frees the memory of entries unused for longer than the TTL, keeping their files, and evicts the
 * least recently used entries, with their files, while the cache is over its byte or entry cap.
 */
public abstract class Cache {

    protected Context context;

    /**
     * Access ordered, so iteration starts at the least recently used entry.
     */
    private final LinkedHashMap<Comparable, Slot> entries;
    private EntryFactory factory;
    private final int maxCapacity;
    private long defaultTtl = -1L;
    private long maxCapacityBytes = -1L;
    private long reapCycle = -1L;

    private Timer reaper;
    private boolean started = false;
    private boolean paused = false;

    /**
     * @param maxCapacity the most entries kept; zero or less means no limit
     */
    public Cache(final Context context, final int initialCapacity, final int maxCapacity) {
        this.context = context;
        this.maxCapacity = maxCapacity;
        this.entries = new LinkedHashMap<Comparable, Slot>(Math.max(initialCapacity, 0), 0.75f, true);
    }

    /**
     * Sets the context and starts the reaper when a reap cycle is set.
     */
    public void init(final Context context) {
        this.context = context;
        synchronized (this) {
            started = true;
            startReaper();
        }
    }

    /**
     * Returns the entry for the key and marks it used. An absent entry is made by the factory and
     * stored with put; without a factory, null is returned.
     */
    public synchronized CacheEntry get(final Comparable key) {
        if (key == null) {
            return null;
        }
        Slot slot = entries.get(key);
        if (slot == null) {
            if (factory == null) {
                return null;
            }
            CacheEntry entry = factory.create(key);
            if (entry == null || !put(key, entry)) {
                return null;
            }
            slot = entries.get(key);
            if (slot == null) {
                return null;
            }
        }
        slot.lastUsed = System.currentTimeMillis();
        slot.freed = false;
        return slot.entry;
    }

    /**
     * Stores the entry under the key as the most recently used one.
     */
    public synchronized boolean put(final Comparable key, final CacheEntry entry) {
        if (key == null || entry == null) {
            return false;
        }
        entries.put(key, new Slot(entry, System.currentTimeMillis()));
        return true;
    }

    /**
     * A copy of the keys, least recently used first.
     */
    public synchronized Set keySet() {
        return new LinkedHashSet(entries.keySet());
    }

    /**
     * Forgets every entry; nothing is freed or deleted.
     */
    public synchronized void clear() {
        entries.clear();
    }

    public synchronized void setFactory(final EntryFactory factory) {
        this.factory = factory;
    }

    /**
     * Zero or less means entries never become idle.
     */
    public synchronized void setDefaultTtl(final long ttl) {
        this.defaultTtl = ttl;
    }

    /**
     * Zero or less means no byte limit.
     */
    public synchronized void setMaxCapacityBytes(final long maxCapacityBytes) {
        this.maxCapacityBytes = maxCapacityBytes;
    }

    /**
     * Zero or less turns the reaper off. A running reaper is restarted with the new cycle.
     */
    public synchronized void setReapCycle(final long reapCycle) {
        this.reapCycle = reapCycle;
        if (started) {
            startReaper();
        }
    }

    public synchronized void pause() {
        paused = true;
        stopReaper();
    }

    public synchronized void resume() {
        paused = false;
        if (started) {
            startReaper();
        }
    }

    private void startReaper() {
        stopReaper();
        if (!paused && reapCycle > 0) {
            reaper = new Timer("CacheReaper", true);
            reaper.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        reap();
                    } catch (Throwable e) {
                        ErrorReporter.logException(e);
                    }
                }
            }, reapCycle, reapCycle);
        }
    }

    private void stopReaper() {
        if (reaper != null) {
            reaper.cancel();
            reaper = null;
        }
    }

    /**
     * One reaper pass: idle entries are freed but kept, then least recently used entries are
     * removed while the cache is over its caps.
     */
    protected final synchronized void reap() {
        long now = System.currentTimeMillis();
        if (defaultTtl > 0) {
            for (Slot slot : entries.values()) {
                if (!slot.freed && now - slot.lastUsed > defaultTtl) {
                    slot.entry.onRemove(context, false);
                    slot.freed = true;
                }
            }
        }

        long totalBytes = 0;
        if (maxCapacityBytes > 0) {
            for (Slot slot : entries.values()) {
                totalBytes += slot.entry.getSize(context);
            }
        }

        Iterator<Map.Entry<Comparable, Slot>> it = entries.entrySet().iterator();
        while (it.hasNext() && ((maxCapacityBytes > 0 && totalBytes > maxCapacityBytes)
                || (maxCapacity > 0 && entries.size() > maxCapacity))) {
            Map.Entry<Comparable, Slot> eldest = it.next();
            CacheEntry entry = eldest.getValue().entry;
            if (maxCapacityBytes > 0) {
                totalBytes -= entry.getSize(context);
            }
            it.remove();
            StatsModule.getTracker().debug("Evicting cache entry [" + eldest.getKey() + "]");
            entry.onRemove(context, true);
        }
    }

    /**
     * An entry with the time it was last used and whether the reaper has freed it since.
     */
    private static final class Slot {
        final CacheEntry entry;
        long lastUsed;
        boolean freed = false;

        Slot(final CacheEntry entry, final long lastUsed) {
            this.entry = entry;
            this.lastUsed = lastUsed;
        }
    }
}
