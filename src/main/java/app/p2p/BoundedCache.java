/*
 * Puts a size-limited LRU map in front of a CacheStore. Items whose size fits under the limit stay
 * in memory. Larger items skip the map and are written to the store. The map is a WeightedLruMap
 * over an access-ordered LinkedHashMap, so trimming drops the least recently used entries first.
 * put keeps the map's totalWeight in step with every insert, replacement and removal.
 */
package app.p2p;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.Timeline;
import cache.CacheStore;
import cache.Entry;
import cache.Key2;
import image.fetch.FetchRequest;
import lru.WeightedLruMap;
import network.AppUtils;
import session.CacheSession;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BoundedCache {
    public long maxSize;
    public Object source;
    public Object lruCache;

    public BoundedCache() {
        maxSize = 0L;
        source = Timeline.EMPTY;
        lruCache = null;
    }

    public BoundedCache(long maxSize, @NonNull CacheStore store) {
        this.maxSize = maxSize;
        source = store;
        WeightedLruMap cache = new WeightedLruMap();
        cache.owner = this;
        // The third argument true makes the map access-ordered, so each get moves an entry to the
        // tail and trimToSize evicts from the head.
        cache.entries = new LinkedHashMap(0, 0.75F, true);
        cache.maxSize = maxSize;
        // The map is built before this check, but a limit of zero or less throws before lruCache
        // is assigned.
        if (maxSize <= 0L) {
            throw new IllegalArgumentException("maxSize <= 0");
        } else {
            lruCache = cache;
        }
    }

    public BoundedCache(int marker) {
    }

    @NonNull
    public CacheSession createSession() {
        if (!((Timeline) source).isEmpty() && lruCache != null) {
            int periodIndex = ((Timeline) source).getIndexOfPeriod(lruCache);
            AppUtils.checkArgument(periodIndex != -1);
        }

        return new CacheSession(this);
    }

    public void put(@NonNull Key2 key, @NonNull FetchRequest request, @Nullable Map extras, long size) {
        WeightedLruMap cache = (WeightedLruMap) lruCache;
        long limit = cache.maxSize;
        LinkedHashMap entries = (LinkedHashMap) cache.entries;
        if (size <= limit) {
            Entry entry = new Entry(request, extras, size);
            Entry previous = (Entry) entries.put(key, entry);
            long weight = cache.currentWeight();
            // Weight for the new entry is added first, and a replaced entry's weight is then
            // subtracted; e.g. replacing a 100-weight entry with a 40-weight one lowers
            // totalWeight by 60.
            cache.totalWeight = weight + cache.weightOf(key, entry);
            if (previous != null) {
                long currentWeight = cache.currentWeight();
                cache.totalWeight = currentWeight - cache.weightOf(key, previous);
                cache.onEntryChanged(key, previous, entry);
            }

            // Trimming runs after the accounting, so evictions see the updated totalWeight.
            cache.trimToSize(cache.maxSize);
        } else {
            // Oversized item, e.g. size 600 with limit 500: any in-memory copy under the same key
            // is removed and its weight released, and the item goes to the backing store instead.
            Entry removed = (Entry) entries.remove(key);
            if (removed != null) {
                long currentWeight = cache.currentWeight();
                cache.totalWeight = currentWeight - cache.weightOf(key, removed);
                cache.onEntryChanged(key, removed, (Entry) null);
            }

            ((CacheStore) source).put(key, request, extras, size);
        }
    }
}
