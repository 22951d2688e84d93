/*
 * Limits how many chunks are outstanding. sentKeys holds the keys already handed out, and capacity
 * minus its size gives the free slots for the next selection. selectChunks filters candidates,
 * lets the fetch function turn the chosen ones into results, and records the returned ids as sent.
 * removeSent frees those keys again, and releaseSlot lowers the inFlight count that switches
 * priority handling on. Every public method synchronizes on the instance.
 */
package app.p2p;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ChunkScheduler {
    public final int capacity;
    public int inFlight;
    /**
     * Keys are kept in insertion order and compared as boxed values, so keyOf must yield Long for
     * the membership checks to match.
     */
    public final LinkedHashSet<Long> sentKeys;
    public final LinkedHashMap<Long, Double> cache;
    public long lastTime;

    public ChunkScheduler(final int capacity) {
        super();
        this.capacity = capacity;
        this.sentKeys = new LinkedHashSet<Long>();
        this.cache = new LinkedHashMap<Long, Double>();
    }

    public final synchronized void releaseSlot() {
        // Fails rather than let inFlight go negative, so each call must pair with an earlier rise
        // of inFlight.
        if (this.inFlight <= 0) {
            throw new IllegalStateException("Check failed.");
        }
        this.inFlight--;
    }

    public final synchronized void removeSent(List<Long> keys) {
        this.sentKeys.removeAll(kotlin.collections.CollectionsKt.toSet(keys));
    }

    public final synchronized List selectChunks(
            List available,
            kotlin.jvm.functions.Function1 keyOf,
            kotlin.jvm.functions.Function1 fetch,
            kotlin.jvm.functions.Function1 toId,
            boolean priorityFirst,
            Set<Long> priorityKeys
    ) {
        // More sent keys than capacity would give a negative count, which take rejects, so the
        // count is clamped to zero. For example, capacity 8 with 5 sent keys leaves 3 slots.
        int slotsLeft = this.capacity - this.sentKeys.size();
        if (slotsLeft < 0) {
            slotsLeft = 0;
        }
        boolean usePriority;
        if (priorityFirst && this.inFlight > 0) {
            usePriority = true;
        } else {
            usePriority = false;
        }
        // Если ни один приоритетный ключ ещё не отправлен, под него оставляется один слот.
        if (usePriority && !priorityKeys.isEmpty()) {
            boolean priorityBusy = false;
            if (!(priorityKeys.isEmpty())) {
                for (long key : priorityKeys) {
                    if (this.sentKeys.contains(key)) {
                        priorityBusy = true;
                        break;
                    }
                }
            }
            if (!priorityBusy) {
                slotsLeft--;
                if (slotsLeft < 0) {
                    slotsLeft = 0;
                }
            }
        }
        // Keeps only the first chunk per key, in input order, then drops keys already sent. In
        // priority mode the priority keys are also left out of this normal selection.
        HashSet<Object> seen = new HashSet<Object>();
        List uniqueChunks = new ArrayList();
        for (Object chunk : available) {
            if (seen.add(keyOf.invoke(chunk))) {
                uniqueChunks.add(chunk);
            }
        }
        List notSentChunks = new ArrayList();
        for (Object chunk2 : uniqueChunks) {
            if (!this.sentKeys.contains(keyOf.invoke(chunk2))) {
                notSentChunks.add(chunk2);
            }
        }
        List candidates = new ArrayList();
        for (Object chunk3 : notSentChunks) {
            if (usePriority && priorityKeys.contains(keyOf.invoke(chunk3))) {
                continue;
            }
            candidates.add(chunk3);
        }
        // fetch receives at most slotsLeft chunks, possibly none, and its returned list is what
        // the caller gets back.
        List selected = kotlin.collections.CollectionsKt.take(candidates, slotsLeft);
        List unboundChunks = (List) fetch.invoke(selected);
        List ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(unboundChunks, 10));
        for (Object chunk4 : unboundChunks) {
            ids.add(toId.invoke(chunk4));
        }
        List uniqueIds = kotlin.collections.CollectionsKt.distinct(ids);
        // Duplicate ids would count one key twice, so they fail here before any state changes.
        if (uniqueIds.size() != ids.size()) {
            throw new IllegalStateException("Check failed.");
        }
        // Каждый возвращённый id должен принадлежать одному из выбранных кусков.
        if (!ids.isEmpty()) {
            Iterator idIterator = ids.iterator();
            while (idIterator.hasNext()) {
                long id = ((Number) idIterator.next()).longValue();
                boolean inWindow;
                if (selected.isEmpty()) {
                    inWindow = false;
                } else {
                    Iterator selectedIterator = selected.iterator();
                    inWindow = false;
                    while (true) {
                        if (!selectedIterator.hasNext()) {
                            break;
                        }
                        if (((Number) keyOf.invoke(selectedIterator.next())).longValue() == id) {
                            inWindow = true;
                            break;
                        }
                    }
                }
                if (!inWindow) {
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
        // sentKeys is updated only after both checks pass, so a failed check leaves the scheduler
        // unchanged.
        this.sentKeys.addAll(ids);
        return unboundChunks;
    }

    /**
     * Returns null when no value is stored for that time.
     */
    public final synchronized Double getCached(long time) {
        return this.cache.get(Long.valueOf(time));
    }
}
