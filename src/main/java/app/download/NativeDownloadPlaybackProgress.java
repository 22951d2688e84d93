/*
 * Immutable snapshot of playback position for a downloaded item, from which it derives a
 * whole-number percentage, a started flag and a watched-threshold check using position and
 * duration in milliseconds. The three checks only read the five fields and never change state.
 * equals, hashCode and toString cover all five fields.
 */
package app.download;

import app.task.HashUtils;


import kotlin.ranges.RangesKt;
public final class NativeDownloadPlaybackProgress {
    public final long positionMs;
    public final long durationMs;
    public final long updatedAt;
    public final boolean watched;
    public final int watchedThresholdPercent;

    public NativeDownloadPlaybackProgress(long positionMs, long durationMs, long updatedAt, boolean watched, int watchedThresholdPercent) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAt = updatedAt;
        this.watched = watched;
        this.watchedThresholdPercent = watchedThresholdPercent;
    }

    public final int percentWatched() {
        // A zero or negative duration yields 0 rather than dividing by it.
        if (this.durationMs <= 0) {
            return 0;
        }
        // Position is clamped into [0, duration] before scaling, and the truncated result is
        // clamped again: 45000 of 60000 gives 75, and 70000 of 60000 gives 100.
        return RangesKt.coerceIn((int) ((((double) RangesKt.coerceIn(this.positionMs, 0L, this.durationMs)) * 100.0d) / ((double) this.durationMs)), 0, 100);
    }

    public final boolean isStarted() {
        // Both values must be positive, so a position with an unknown or zero duration does not
        // count as started.
        return this.positionMs > 0 && this.durationMs > 0;
    }

    public final boolean hasReachedThreshold() {
        // An explicit watched flag wins regardless of position or threshold.
        if (this.watched) {
            return true;
        }
        boolean reached = false;
        if (this.durationMs > 0) {
            long position = this.positionMs;
            // Negative positions count as 0, but positions past the duration are not capped. With
            // threshold 90, 54000 of 60000 gives 0.9 and passes, while a threshold of 0 passes for
            // any positive duration.
            if (((double) (position >= 0 ? position : 0L)) / ((double) this.durationMs) >= ((double) this.watchedThresholdPercent) / 100.0d) {
                reached = true;
            }
        }
        return reached;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadPlaybackProgress)) {
            return false;
        }
        NativeDownloadPlaybackProgress nativeDownloadPlaybackProgress = (NativeDownloadPlaybackProgress) obj;
        return this.positionMs == nativeDownloadPlaybackProgress.positionMs && this.durationMs == nativeDownloadPlaybackProgress.durationMs && this.updatedAt == nativeDownloadPlaybackProgress.updatedAt && this.watched == nativeDownloadPlaybackProgress.watched && this.watchedThresholdPercent == nativeDownloadPlaybackProgress.watchedThresholdPercent;
    }

    @Override
    public final int hashCode() {
        int hash = Long.hashCode(this.positionMs) * 31;
        int withDuration = HashUtils.combineLong(this.durationMs, hash, 31);
        int withWatched = HashUtils.combineBoolean(HashUtils.combineLong(this.updatedAt, withDuration, 31), 31, this.watched);
        return Integer.hashCode(this.watchedThresholdPercent) + withWatched;
    }

    @Override
    public final String toString() {
        return HashUtils.appendAndBuild(new StringBuilder("NativeDownloadPlaybackProgress(positionMs=").append(this.positionMs).append(", durationMs=").append(this.durationMs).append(", updatedAt=").append(this.updatedAt).append(", watched=").append(this.watched).append(", watchedThresholdPercent="), this.watchedThresholdPercent, ")");
    }
}
