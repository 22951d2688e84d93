/*
 * Keeps a process-wide, in-memory map of normalized server snapshots keyed by random UUID strings
 * and timed with SystemClock.elapsedRealtime. save first drops entries older than six hours, then
 * adds the new one, then evicts in insertion order until at most 24 remain, and returns the new
 * key.
 */
package app.nordavio;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class SnapshotStore {
    public static final SnapshotStore instance = new SnapshotStore();
    private static final long TTL_MS = 6 * 3600_000L;
    private static final int MAX = 24;
    /**
     * Insertion order makes the first key the oldest snapshot, which the eviction loop relies on.
     */
    public static final LinkedHashMap<String, ServerSnapshot> snapshots = new LinkedHashMap<>();

    public synchronized String save(ServerEntry entry) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "server");
        // elapsedRealtime keeps counting through device sleep and ignores wall-clock changes, so
        // the six-hour age is measured reliably.
        long now = SystemClock.elapsedRealtime();
        // Drop expired snapshots
        Iterator it = snapshots.entrySet().iterator();
        while (it.hasNext()) {
            if (now - ((ServerSnapshot)((Map.Entry)it.next()).getValue()).createdAt > TTL_MS) {
                it.remove();
            }
        }
        String id = UUID.randomUUID().toString();
        // If normalize throws, expired entries are already gone but nothing new is added.
        snapshots.put(id, new ServerSnapshot(entry.normalize(), SystemClock.elapsedRealtime()));
        // Evict the oldest snapshots beyond the limit
        while (snapshots.size() > MAX) {
            snapshots.remove(kotlin.collections.CollectionsKt.first(snapshots.keySet()));
        }
        return id;
    }
}
