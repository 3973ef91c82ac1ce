package gr.zaltelin.di.madgik.fernweh.dashboard.room.caching;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Remembers, per key, when data was last fetched, and allows a new fetch only after the timeout
 * has passed. Timestamps live in memory only, so every key is stale again after a process restart.
 */
public class RateLimiter<KEY> {

    /**
     * Read and written only inside synchronized methods, so the plain HashMap is guarded by the
     * instance lock.
     */
    private final Map<KEY, Long> timestamps = new HashMap<>();
    private final long timeout;

    public RateLimiter(int timeout, TimeUnit timeUnit) {
        // Example: new RateLimiter<>(10, TimeUnit.MINUTES) gives a timeout of 600000 ms.
        this.timeout = timeUnit.toMillis(timeout);
    }

    /**
     * True when the key has no timestamp or its window has passed; the current time is then
     * recorded, so a true answer starts a new window.
     */
    public synchronized boolean shouldFetch(KEY key) {
        Long lastFetched = timestamps.get(key);
        long now = now();
        // The comparison is strict, so a call exactly timeout ms after the last fetch is still
        // refused.
        if (lastFetched == null || now - lastFetched > timeout) {
            timestamps.put(key, now);
            return true;
        }
        return false;
    }

    /**
     * Records the current time only for a key that has none, leaving a running window as it is.
     */
    public synchronized void updateTimestampIfNone(KEY key) {
        if (!timestamps.containsKey(key)) {
            timestamps.put(key, now());
        }
    }

    /**
     * Removes the key's timestamp, so the next shouldFetch for that key returns true.
     */
    public synchronized void reset(KEY key) {
        timestamps.remove(key);
    }

    public synchronized void resetAll() {
        timestamps.clear();
    }

    /**
     * Elapsed time since boot, which keeps counting in deep sleep and does not jump when the user
     * changes the clock.
     */
    private long now() {
        return SystemClock.elapsedRealtime();
    }
}
