/*
 * Immutable record of one playback recovery attempt: reason text, attempt number, media item index
 * and position in milliseconds, compared and hashed over all four fields.
 */
package app.playback;

import app.task.HashUtils;

public final class NativePlaybackRecoveryEvent {
    public final String reason;
    public final int attempt;
    public final int mediaItemIndex;
    public final long positionMs;

    /**
     * Parameters come in a different order from the fields, with positionMs first and reason
     * second, so positional callers must follow this signature.
     */
    public NativePlaybackRecoveryEvent(long positionMs, String reason, int attempt, int mediaItemIndex) {
        // A null reason is rejected before any assignment.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
        this.attempt = attempt;
        this.mediaItemIndex = mediaItemIndex;
        this.positionMs = positionMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativePlaybackRecoveryEvent)) {
            return false;
        }
        NativePlaybackRecoveryEvent nativePlaybackRecoveryEvent = (NativePlaybackRecoveryEvent) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.reason, nativePlaybackRecoveryEvent.reason) && this.attempt == nativePlaybackRecoveryEvent.attempt && this.mediaItemIndex == nativePlaybackRecoveryEvent.mediaItemIndex && this.positionMs == nativePlaybackRecoveryEvent.positionMs;
    }

    public int hashCode() {
        // Starts from reason's hash times 31, feeds in attempt and then mediaItemIndex, and adds
        // the hash of positionMs at the end.
        return Long.hashCode(this.positionMs) + HashUtils.combineInt(this.mediaItemIndex, HashUtils.combineInt(this.attempt, this.reason.hashCode() * 31, 31), 31);
    }

    public String toString() {
        // positionMs and the closing parenthesis are handed to HashUtils.appendAndBuild together
        // with the builder.
        return HashUtils.appendAndBuild(new StringBuilder("NativePlaybackRecoveryEvent(reason=").append(this.reason).append(", attempt=").append(this.attempt).append(", mediaItemIndex=").append(this.mediaItemIndex).append(", positionMs="), this.positionMs, ")");
    }
}
