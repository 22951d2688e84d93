/*
 * Stores the saved playback position of one episode, with its duration and last update time, and
 * turns it into a whole percentage for progress display. Equality and hashing cover all five
 * fields.
 */
package app.ui2;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class HistoryProgress {
    public final int season;
    public final String episode;
    public final long positionMs;
    public final long durationMs;
    public final long updatedAtMs;

    /**
     * The parameter order differs from the field order: position and duration come first, then
     * episode, season and update time.
     */
    public HistoryProgress(long positionMs, long durationMs, @NotNull String episode, int season, long updatedAtMs) {
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAtMs = updatedAtMs;
    }

    public final int progressPercent() {
        // Rounds position over duration to the nearest percent and clamps it to 0..100. For
        // example, 45000 of 60000 ms gives 75, and a position past the end gives 100. A zero or
        // negative duration gives 0 without dividing.
        return durationMs > 0 ? RangesKt.coerceIn(MathKt.roundToInt(((double) positionMs / (double) durationMs) * 100.0), 0, 100) : 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HistoryProgress)) return false;
        HistoryProgress o = (HistoryProgress) other;
        if (this.season != o.season) return false;
        if (!Intrinsics.areEqual(this.episode, o.episode)) return false;
        if (this.positionMs != o.positionMs) return false;
        if (this.durationMs != o.durationMs) return false;
        return this.updatedAtMs == o.updatedAtMs;
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(this.season);
        // This relies on episode being non-null, as the constructor annotation requires.
        h = h * 31 + this.episode.hashCode();
        h = h * 31 + Long.hashCode(this.positionMs);
        h = h * 31 + Long.hashCode(this.durationMs);
        return h * 31 + Long.hashCode(this.updatedAtMs);
    }

    @NotNull
    @Override
    public String toString() {
        return "NativeMobileHistoryProgress(season=" + this.season + ", episode=" + this.episode + ", positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", updatedAtMs=" + this.updatedAtMs + ")";
    }
}
