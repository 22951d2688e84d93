/*
 * Immutable pair of segment start and end times in milliseconds, compared and hashed on both
 * values.
 */
package app.p2p;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.HashUtils;

public final class SegmentTiming {
    public final long startTimeMs;
    public final long endTimeMs;

    /**
     * Times are stored as given; nothing requires endTimeMs to be at or after startTimeMs.
     */
    public SegmentTiming(long startTimeMs, long endTimeMs) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SegmentTiming)) {
            return false;
        } else {
            SegmentTiming timing = (SegmentTiming) other;
            boolean equal;
            if (this.startTimeMs != timing.startTimeMs) {
                equal = false;
            } else {
                equal = this.endTimeMs == timing.endTimeMs;
            }

            return equal;
        }
    }

    public final int hashCode() {
        long value = this.startTimeMs;
        int startHash = Long.hashCode(value);
        value = this.endTimeMs;
        int endHash = Long.hashCode(value);
        // Combines the two Long hashes with multiplier 31, so swapping start and end usually
        // changes the hash; e.g. start 1000 and end 2000 give 1000*31+2000 = 33000.
        return startHash * 31 + endHash;
    }

    @NonNull
    public final String toString() {
        return HashUtils.finishLong(new StringBuilder("SegmentTiming(startTimeMs=").append(this.startTimeMs)
                .append(", endTimeMs="), this.endTimeMs, ")");
    }
}
