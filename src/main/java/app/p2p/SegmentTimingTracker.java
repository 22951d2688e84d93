/*
 * Records segment start and end times keyed by SegmentId, measured against a base time. Threads
 * can wait on a condition that reset, close and signal wake. Every method except pruneExpired
 * takes the single ReentrantLock; pruneExpired takes no lock itself. After close, waits return at
 * once, signal does nothing and isStale always answers false.
 */
package app.p2p;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class SegmentTimingTracker {
    /**
     * Insertion-ordered map from segment id to timing. close and reset clear it, and pruneExpired
     * trims it.
     */
    public final LinkedHashMap<SegmentId, SegmentTiming> timings = new LinkedHashMap<>();
    public final ReentrantLock lock;
    public final Condition condition;
    public boolean closed;
    public long latestTime;
    public long baseTime;

    public SegmentTimingTracker() {
        ReentrantLock reentrantLock = new ReentrantLock();
        this.lock = reentrantLock;
        this.condition = reentrantLock.newCondition();
    }

    public final void awaitSignal(long timeoutMs) throws InterruptedException {
        lock.lock();

        try {
            if (closed) return;
            // A timeout below 1 ms is raised to 1 ms, so a zero or negative value still waits
            // briefly. Any signalAll or a spurious wakeup also ends the wait early.
            condition.await(timeoutMs < 1L ? 1L : timeoutMs, TimeUnit.MILLISECONDS);
        } finally {
            lock.unlock();
        }
    }

    public final void close() {
        lock.lock();

        try {
            closed = true;
            timings.clear();
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public final void reset() {
        lock.lock();

        try {
            timings.clear();
            baseTime = 0L;
            latestTime = 0L;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    // A segment is stale when it lies more than 60 s past the base time
    public final boolean isStale(@NonNull SegmentKey key) {
        lock.lock();
        boolean stale;
        try {
            stale = false;
            if (!closed) {
                // Both offsets are clamped at 0 and the larger one is tested against the limit. A
                // latest time more than 60 s past base therefore marks every key stale, even one
                // with no recorded timing. For example, base 10000, latest 50000 and segment start
                // 75000 give offsets 40000 and 65000, so the segment is stale.
                long latestOffset = latestTime - baseTime;
                long startOffset = 0L;
                if (latestOffset < 0L) {
                    latestOffset = 0L;
                }

                // The double level is turned into raw bits so the lookup key has the same shape as
                // the stored SegmentId keys.
                long levelBits = Double.doubleToLongBits(key.level);
                SegmentId id = new SegmentId(key.sequenceNumber, levelBits, key.channel, key.type);
                SegmentTiming timing = timings.get(id);
                if (timing != null) {
                    long offset = timing.startTimeMs - baseTime;
                    if (offset >= 0L) {
                        startOffset = offset;
                    }
                }

                if (Math.max(latestOffset, startOffset) > 60000L) {
                    stale = true;
                }
            }
        } finally {
            lock.unlock();
        }

        return stale;
    }

    public final void signal() {
        lock.lock();

        try {
            if (!closed) {
                condition.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    public final void pruneExpired() {
        // Keeps entries that overlap the window from 60 s before to 330 s after baseTime. For
        // example, with base 100000 an entry ending at 30000 or starting at 440000 is removed,
        // while one spanning 35000 to 45000 stays.
        long windowStart = baseTime - 60000L;
        long windowEnd = baseTime + 330000L;
        // Entries are removed through the iterator, so the map can shrink during the loop without
        // a ConcurrentModificationException.
        Iterator<Map.Entry<SegmentId, SegmentTiming>> iterator = timings.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<SegmentId, SegmentTiming> entry = iterator.next();
            SegmentTiming timing = entry.getValue();
            if (timing.endTimeMs < windowStart || timing.startTimeMs > windowEnd) {
                iterator.remove();
            }
        }

    }
}
