/*
 * Holds the primary and backup tracker URLs and the failover state, plus a two-way mapping between
 * local peer ids and the ids used on the tracker.
 */
package app.p2p;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class TrackerEndpoints {
    public final LinkedHashMap<Long, Long> idMap;
    public final LinkedHashMap<Long, Long> reverseIdMap;
    public final LinkedHashSet<Long> usedIds;

    public boolean usingBackup;

    public final String primaryUrl;
    public final String backupUrl;

    public int failureCount;
    public long nextMappedId = Long.MAX_VALUE;

    public TrackerEndpoints(String primaryUrl, String backupUrl) {
        this.primaryUrl = primaryUrl;
        this.backupUrl = backupUrl;
        this.usedIds = new LinkedHashSet<>();
        this.idMap = new LinkedHashMap<>();
        this.reverseIdMap = new LinkedHashMap<>();
    }

    // On the backup tracker peer ids are remapped to unused ids counting down from Long.MAX_VALUE
    public final long mapPeerId(long localPeerId) {
        // An already mapped local id returns the same id, so repeat calls are stable until
        // failAttempt clears the maps on failover.
        Long existingId = idMap.get(localPeerId);
        if (existingId != null) return (long) existingId;

        long mappedId;
        if (usingBackup) {
            // usedIds survives failover. For example, if Long.MAX_VALUE was already handed out as
            // a primary id, the first backup id becomes Long.MAX_VALUE - 1.
            while (usedIds.contains(nextMappedId)) {
                nextMappedId--;
            }
            mappedId = nextMappedId--;
        } else {
            mappedId = localPeerId;
        }

        usedIds.add(mappedId);
        reverseIdMap.put(mappedId, localPeerId);
        idMap.put(localPeerId, mappedId);
        return mappedId;
    }
}
