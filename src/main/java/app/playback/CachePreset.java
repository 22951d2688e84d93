/*
 * Named presets, each pairing a key string with prefetch minimum and maximum, a concurrency count
 * and a cache size in bytes.
 */
package app.playback;

public enum CachePreset {
    /**
     * DISABLED sets every number to zero.
     */
    DISABLED("disabled", 0, 0, 0, 0L),
    LIMITED("limited", 5, 10, 4, 8388608),
    NORMAL("normal", 10, 20, 8, 20971520);

    public final int concurrency;
    public final long cacheBytes;
    public final String key;
    public final int prefetchMax;
    public final int prefetchMin;

    CachePreset(String key, int prefetchMin, int prefetchMax, int concurrency, long cacheBytes) {
        this.key = key;
        this.prefetchMin = prefetchMin;
        this.prefetchMax = prefetchMax;
        this.concurrency = concurrency;
        this.cacheBytes = cacheBytes;
    }
}
