/*
 * Immutable record of one item's playback progress for syncing: franchise, content type, season
 * and episode, position and duration, capture time, and the active audio and subtitle choice. All
 * eleven fields take part in equality and hashing, so any difference, even one millisecond of
 * position, makes two snapshots unequal.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NativeProgressSyncSnapshot {
    public final int franchiseId;
    /**
     * Required, because the constructor rejects null; episode, audioTitle, audioTrack and
     * subtitleLabel may be null.
     */
    public final String contentType;
    public final int season;
    public final String episode;
    public final long positionMs;
    public final long durationMs;
    public final long updatedAtMs;
    public final String audioTitle;
    /**
     * Boxed so it can be null; null and any track number are different values for equality.
     */
    public final Integer audioTrack;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeProgressSyncSnapshot)) {
            return false;
        }
        NativeProgressSyncSnapshot nativeProgressSyncSnapshot = (NativeProgressSyncSnapshot) obj;
        if (this.franchiseId != nativeProgressSyncSnapshot.franchiseId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentType, nativeProgressSyncSnapshot.contentType)) {
            return false;
        }
        if (this.season != nativeProgressSyncSnapshot.season) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episode, nativeProgressSyncSnapshot.episode)) {
            return false;
        }
        if (this.positionMs != nativeProgressSyncSnapshot.positionMs) {
            return false;
        }
        if (this.durationMs != nativeProgressSyncSnapshot.durationMs) {
            return false;
        }
        // The capture time is part of equality, so the same position saved at two different times
        // gives unequal snapshots.
        if (this.updatedAtMs != nativeProgressSyncSnapshot.updatedAtMs) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioTitle, nativeProgressSyncSnapshot.audioTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioTrack, nativeProgressSyncSnapshot.audioTrack)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitleLabel, nativeProgressSyncSnapshot.subtitleLabel)) {
            return false;
        }
        return this.subtitlesDisabled == nativeProgressSyncSnapshot.subtitlesDisabled;
    }

    public final int hashCode() {
        int hash = Integer.hashCode(this.franchiseId) * 31;
        // Each step passes the running hash and 31 to a helper together with the next field, in
        // declaration order.
        int hashContentType = HashUtils.hashString(this.contentType, hash, 31);
        int hashSeason = HashUtils.hashInt(this.season, hashContentType, 31);
        int hashEpisode = HashUtils.hashString(this.episode, hashSeason, 31);
        int hashPosition = HashUtils.hashLong(this.positionMs, hashEpisode, 31);
        int hashDuration = HashUtils.hashLong(this.durationMs, hashPosition, 31);
        int hashUpdatedAt = HashUtils.hashLong(this.updatedAtMs, hashDuration, 31);
        // Nullable fields are folded inline as (hash + fieldHash) * 31, with null counted as 0.
        int hashAudioTitle = (hashUpdatedAt + (this.audioTitle == null ? 0 : this.audioTitle.hashCode())) * 31;
        Integer num = this.audioTrack;
        int hashAudioTrack = (hashAudioTitle + (num == null ? 0 : num.hashCode())) * 31;
        String str = this.subtitleLabel;
        // The last field, subtitlesDisabled, is added without a further multiply, which ends the
        // chain.
        return Boolean.hashCode(this.subtitlesDisabled) + ((hashAudioTrack + (str != null ? str.hashCode() : 0)) * 31);
    }

    public final String toString() {
        return "NativeProgressSyncSnapshot(franchiseId=" + this.franchiseId + ", contentType=" + this.contentType + ", season=" + this.season + ", episode=" + this.episode + ", positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", updatedAtMs=" + this.updatedAtMs + ", audioTitle=" + this.audioTitle + ", audioTrack=" + this.audioTrack + ", subtitleLabel=" + this.subtitleLabel + ", subtitlesDisabled=" + this.subtitlesDisabled + ")";
    }

    public NativeProgressSyncSnapshot(int franchiseId, String contentType, int season, String episode, long positionMs, long durationMs, long updatedAtMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        // A null contentType throws here before any field is set.
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.franchiseId = franchiseId;
        this.contentType = contentType;
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAtMs = updatedAtMs;
        this.audioTitle = audioTitle;
        this.audioTrack = audioTrack;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
    }

}
