/*
 * Immutable snapshot of how far one title was watched: season, episode label, position and
 * duration in milliseconds, and the update time. percentWatched derives a percentage from these,
 * and equals and hashCode cover all five fields.
 */
package app.history;

import kotlin.jvm.internal.Intrinsics;

public final class WatchProgress {
    public final int season;
    public final String episode;
    public final long positionMs;
    public final long durationMs;
    public final long updatedAtMs;

    /**
     * Parameters come in a different order from the fields (position, duration, episode, season,
     * update time), and episode must not be null.
     */
    public WatchProgress(long positionMs, long durationMs, String episode, int season, long updatedAtMs) {
        Intrinsics.checkNotNullParameter(episode, "episode");
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAtMs = updatedAtMs;
    }

    /** Watched share in percent, clamped to 0..100; 0 when the duration is unknown. */
    public final int percentWatched() {
        long duration = this.durationMs;
        // A zero or negative duration returns 0 before any division.
        if (duration > 0) {
            // Divides as doubles and rounds to the nearest integer: 30000 of 120000 ms gives 25,
            // 125000 of 120000 gives 104 clamped to 100, and a negative position clamps to 0.
            return kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt(((double) this.positionMs) / ((double) duration) * ((double) 100)), 0, 100);
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WatchProgress)) {
            return false;
        }
        WatchProgress watchProgress = (WatchProgress) obj;
        if (this.season != watchProgress.season) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episode, watchProgress.episode)) {
            return false;
        }
        if (this.positionMs != watchProgress.positionMs) {
            return false;
        }
        if (this.durationMs != watchProgress.durationMs) {
            return false;
        }
        return this.updatedAtMs == watchProgress.updatedAtMs;
    }

    @Override
    public final int hashCode() {
        // Chains season, episode, position and duration through HashUtils and adds the hash of
        // updatedAtMs, which are the same fields that equals uses.
        return Long.hashCode(this.updatedAtMs) + app.task.HashUtils.combineLong(this.durationMs, app.task.HashUtils.combineLong(this.positionMs, app.task.HashUtils.combineString(this.episode, Integer.hashCode(this.season) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        int season = this.season;
        String episode = this.episode;
        long positionMs = this.positionMs;
        long durationMs = this.durationMs;
        long updatedAtMs = this.updatedAtMs;
        StringBuilder sb = new StringBuilder();
        // The printed label is NativeTvHistoryProgress, not the class name.
        sb.append("NativeTvHistoryProgress(season=");
        sb.append(season);
        sb.append(", episode=");
        sb.append(episode);
        sb.append(", positionMs=");
        sb.append(positionMs);
        sb.append(", durationMs=");
        sb.append(durationMs);
        sb.append(", updatedAtMs=");
        return app.task.HashUtils.appendLong(sb, updatedAtMs, ")");
    }
}
