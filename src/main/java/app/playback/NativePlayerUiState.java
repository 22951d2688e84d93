/*
 * Immutable snapshot of player UI values: the playing, buffering and ended flags, the position,
 * duration and buffered position in milliseconds, the current item index and item count, and the
 * progress and buffered percentages. Every field is final and set once in the constructor, so each
 * change needs a new snapshot, and snapshots compare by value through equals and hashCode.
 */
package app.playback;

public final class NativePlayerUiState {
    public final boolean isPlaying;
    public final boolean isBuffering;
    public final boolean isEnded;
    public final long positionMs;
    public final long durationMs;
    public final long bufferedPositionMs;
    public final int currentIndex;
    public final int mediaItemCount;
    public final float progressPercent;
    public final float bufferedPercent;

    public NativePlayerUiState(boolean isPlaying, boolean isBuffering, boolean isEnded, long positionMs, long durationMs, long bufferedPositionMs, int currentIndex, int mediaItemCount, float progressPercent, float bufferedPercent) {
        this.isPlaying = isPlaying;
        this.isBuffering = isBuffering;
        this.isEnded = isEnded;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.bufferedPositionMs = bufferedPositionMs;
        this.currentIndex = currentIndex;
        this.mediaItemCount = mediaItemCount;
        this.progressPercent = progressPercent;
        this.bufferedPercent = bufferedPercent;
    }

    /**
     * Checks every field in declaration order and returns false at the first difference; the same
     * reference returns true at once.
     */
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NativePlayerUiState)) return false;
        NativePlayerUiState other = (NativePlayerUiState) obj;
        if (this.isPlaying != other.isPlaying) return false;
        if (this.isBuffering != other.isBuffering) return false;
        if (this.isEnded != other.isEnded) return false;
        if (this.positionMs != other.positionMs) return false;
        if (this.durationMs != other.durationMs) return false;
        if (this.bufferedPositionMs != other.bufferedPositionMs) return false;
        if (this.currentIndex != other.currentIndex) return false;
        if (this.mediaItemCount != other.mediaItemCount) return false;
        // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f,
        // which matches Float.hashCode below, so equal snapshots always hash alike.
        if (Float.compare(this.progressPercent, other.progressPercent) != 0) return false;
        return Float.compare(this.bufferedPercent, other.bufferedPercent) == 0;
    }

    /**
     * Folds each field's hash into a running total with multiplier 31, in the same order that
     * equals checks the fields; int overflow just wraps around, which does no harm to a hash.
     */
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so a snapshot that is neither
        // playing nor buffering starts from 1237 * 31 + 1237.
        int acc = Boolean.hashCode(this.isPlaying);
        int hash = (acc * 31) + Boolean.hashCode(this.isBuffering);
        int pm = (hash * 31) + Boolean.hashCode(this.isEnded);
        pm = (pm * 31) + Long.hashCode(this.positionMs);
        pm = (pm * 31) + Long.hashCode(this.durationMs);
        pm = (pm * 31) + Long.hashCode(this.bufferedPositionMs);
        pm = (pm * 31) + Integer.hashCode(this.currentIndex);
        pm = (pm * 31) + Integer.hashCode(this.mediaItemCount);
        int progress = pm * 31;
        int prog = progress + Float.hashCode(this.progressPercent);
        int buffered = prog * 31;
        int buf2 = buffered + Float.hashCode(this.bufferedPercent);
        return buf2;
    }

    public final String toString() {
        return "NativePlayerUiState(isPlaying=" + this.isPlaying + ", isBuffering=" + this.isBuffering + ", isEnded=" + this.isEnded + ", positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", bufferedPositionMs=" + this.bufferedPositionMs + ", currentIndex=" + this.currentIndex + ", mediaItemCount=" + this.mediaItemCount + ", progressPercent=" + this.progressPercent + ", bufferedPercent=" + this.bufferedPercent + ")";
    }
}
