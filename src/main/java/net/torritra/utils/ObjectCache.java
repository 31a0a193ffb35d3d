/*
 * Process-wide singleton that keeps each value and its expiry in two maps under the same key. Both
 * maps are guarded by the instance lock. put stores an elapsed-realtime deadline, or 0 for no
 * expiry. get removes an entry lazily once its deadline has passed and returns null for absent
 * keys.
 */
package net.torritra.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory objects by key, each kept for a time to live in milliseconds (0 = until replaced).
 */
public class ObjectCache {

    private static final ObjectCache instance = new ObjectCache();

    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, Long> expiries = new HashMap<String, Long>();

    public static ObjectCache getInstance() {
        return instance;
    }

    public synchronized Object get(String key) {
        Long expiry = expiries.get(key);
        // Example: put with a ttl of 5000 at clock 1000 stores 6000. get at 6000 still returns the
        // value; at 6001 it is removed. Elapsed time is unaffected by wall-clock changes.
        if (expiry != null && expiry != 0 && SystemClock.elapsedRealtime() > expiry) {
            values.remove(key);
            expiries.remove(key);
        }
        return values.get(key);
    }

    public synchronized void put(String key, Object value, long ttlMillis) {
        values.put(key, value);
        expiries.put(key, ttlMillis == 0 ? 0 : SystemClock.elapsedRealtime() + ttlMillis);
    }
}
