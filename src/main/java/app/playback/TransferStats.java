/*
 * Holds a mutable running total of bytes, elapsed milliseconds and segment count, with equality,
 * hashing and a string form over all three.
 */
package app.playback;

import app.media3.ViewUtils;
import app.task.HashUtils;

public final class TransferStats {
    /**
     * The fields are public and mutable, so the hash changes with them; an instance must not be
     * changed while it is a key in a hash-based collection.
     */
    public long bytes;
    public long elapsedMs;
    public long segments;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransferStats)) {
            return false;
        }
        TransferStats that = (TransferStats) other;
        if (this.bytes != that.bytes) {
            return false;
        }
        if (this.elapsedMs != that.elapsedMs) {
            return false;
        }
        return this.segments == that.segments;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.segments)
                + HashUtils.combineLongHash(this.elapsedMs, Long.hashCode(this.bytes) * 31, 31);
    }

    @Override
    public final String toString() {
        long bytes = this.bytes;
        long elapsed = this.elapsedMs;
        long segments = this.segments;
        // Prints, for example, Value(bytes=1024, elapsed=300, segments=2).
        return ViewUtils.newStringBuilder(bytes, "Value(bytes=", ", elapsed=").append(elapsed).append(", segments=")
                .append(segments).append(")").toString();
    }
}
