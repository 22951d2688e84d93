/*
 * Immutable snapshot of a title's progress as shown to the user: position, duration, last update
 * time and a watched flag, compared and hashed over all four fields.
 */
package app.favorites;

public final class PlaybackDisplayProgress {
    public final long durationMs;
    public final long positionMs;
    public final long updatedAt;
    public final boolean watched;

    /**
     * Arguments run position, duration, updatedAt, watched; the first three are all longs, so
     * swapping two of them still compiles.
     */
    public PlaybackDisplayProgress(long positionMs, long durationMs, long updatedAt, boolean watched) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAt = updatedAt;
        this.watched = watched;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackDisplayProgress)) return false;
        PlaybackDisplayProgress o = (PlaybackDisplayProgress) other;
        if (positionMs != o.positionMs) return false;
        if (durationMs != o.durationMs) return false;
        if (updatedAt != o.updatedAt) return false;
        return watched == o.watched;
    }

    /**
     * Hashes the same four fields that equals compares, multiplying by 31 at each step, so equal
     * snapshots always give equal hashes.
     */
    public int hashCode() {
        int result = Long.hashCode(positionMs);
        result = result * 31 + Long.hashCode(durationMs);
        result = result * 31 + Long.hashCode(updatedAt);
        result = result * 31 + Boolean.hashCode(watched);
        return result;
    }

    public String toString() {
        return "PlaybackDisplayProgress(positionMs=" + positionMs +
               ", durationMs=" + durationMs +
               ", updatedAt=" + updatedAt +
               ", watched=" + watched + ")";
    }
}
