/*
 * Holds one download's fixed snapshot: its ids, a state string, byte counters, stop and failure
 * codes, two timestamps, and optional metadata and playback progress. The two state checks compare
 * the state string against fixed literals, so an unknown or null state reads as neither active nor
 * completed. equals compares every field in declaration order, and hashCode folds the same fields
 * in the same order with multiplier 31, so equal items hash alike.
 */
package app.download;


import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class DownloadItem {
    public final String downloadId;
    public final String manifestUrl;
    public final String mimeType;
    public final String state;
    public final int progress;
    public final long bytesDownloaded;
    public final long contentLength;
    public final int stopReason;
    public final int failureReason;
    public final long createdAt;
    public final long updatedAt;
    public final DownloadMetadata metadata;
    public final NativeDownloadPlaybackProgress playbackProgress;

    /**
     * Stores every argument as given. downloadId must be non-null, because hashCode calls
     * downloadId.hashCode() directly. mimeType, metadata and playbackProgress may be null, since
     * equals and hashCode handle null for them.
     */
    public DownloadItem(String downloadId, String manifestUrl, String mimeType, String state, int progress, long bytesDownloaded, long contentLength, int stopReason, int failureReason, long createdAt, long updatedAt, DownloadMetadata metadata, NativeDownloadPlaybackProgress playbackProgress) {
        this.downloadId = downloadId;
        this.manifestUrl = manifestUrl;
        this.mimeType = mimeType;
        this.state = state;
        this.progress = progress;
        this.bytesDownloaded = bytesDownloaded;
        this.contentLength = contentLength;
        this.stopReason = stopReason;
        this.failureReason = failureReason;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.metadata = metadata;
        this.playbackProgress = playbackProgress;
    }

    /** Downloads are identified by their download id. */
    public final String getId() {
        return downloadId;
    }

    /**
     * Reads the field into a local, then tests it against the three literals. Intrinsics.areEqual
     * accepts null, so a null state returns false rather than throwing. "completed", and any other
     * string, is not active.
     */
    public final boolean isActive() {
        String state = this.state;
        return Intrinsics.areEqual(state, "queued") || Intrinsics.areEqual(state, "downloading") || Intrinsics.areEqual(state, "restarting");
    }

    /**
     * Null-safe: a null state gives false.
     */
    public final boolean isCompleted() {
        return Intrinsics.areEqual(this.state, "completed");
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut; two references to the same item skip the field checks.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(obj instanceof DownloadItem)) {
            return false;
        }
        DownloadItem downloadItem = (DownloadItem) obj;
        // Fields are checked in declaration order, and the first mismatch returns false; object
        // fields go through the null-safe Intrinsics.areEqual.
        if (!Intrinsics.areEqual(this.downloadId, downloadItem.downloadId)) {
            return false;
        }
        if (!Intrinsics.areEqual(manifestUrl, downloadItem.manifestUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(mimeType, downloadItem.mimeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(state, downloadItem.state)) {
            return false;
        }
        if (this.progress != downloadItem.progress) {
            return false;
        }
        if (this.bytesDownloaded != downloadItem.bytesDownloaded) {
            return false;
        }
        if (this.contentLength != downloadItem.contentLength) {
            return false;
        }
        if (this.stopReason != downloadItem.stopReason) {
            return false;
        }
        if (this.failureReason != downloadItem.failureReason) {
            return false;
        }
        if (this.createdAt != downloadItem.createdAt) {
            return false;
        }
        if (this.updatedAt != downloadItem.updatedAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.metadata, downloadItem.metadata)) {
            return false;
        }
        return Intrinsics.areEqual(this.playbackProgress, downloadItem.playbackProgress);
    }

    @Override
    public int hashCode() {
        // Seeds the running value with downloadId's hash times 31, then folds each later field in
        // declaration order, the same fields equals compares. Null mimeType, metadata and
        // playbackProgress each add 0.
        int manifestHash = HashUtils.addStringHash(this.manifestUrl, this.downloadId.hashCode() * 31, 31);
        String mimeType = this.mimeType;
        int stateHash = HashUtils.addStringHash(this.state, (manifestHash + (mimeType == null ? 0 : mimeType.hashCode())) * 31, 31);
        int progressHash = HashUtils.addIntHash(this.progress, stateHash, 31);
        int bytesHash = HashUtils.addLongHash(this.bytesDownloaded, progressHash, 31);
        int lengthHash = HashUtils.addLongHash(this.contentLength, bytesHash, 31);
        int stopHash = HashUtils.addIntHash(this.stopReason, lengthHash, 31);
        int failureHash = HashUtils.addIntHash(this.failureReason, stopHash, 31);
        int createdHash = HashUtils.addLongHash(this.createdAt, failureHash, 31);
        int updatedHash = HashUtils.addLongHash(this.updatedAt, createdHash, 31);
        DownloadMetadata metadata = this.metadata;
        int metadataHash = (updatedHash + (metadata == null ? 0 : metadata.hashCode())) * 31;
        NativeDownloadPlaybackProgress playbackProgress = this.playbackProgress;
        // The last field is added without a trailing multiply, which ends the fold.
        return metadataHash + (playbackProgress != null ? playbackProgress.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. Nested metadata and progress use their own
        // toString, and null fields print as "null".
        return "NativeDownloadItem(downloadId=" + this.downloadId + ", manifestUrl=" + this.manifestUrl + ", mimeType=" + this.mimeType + ", state=" + this.state + ", progress=" + this.progress + ", bytesDownloaded=" + this.bytesDownloaded + ", contentLength=" + this.contentLength + ", stopReason=" + this.stopReason + ", failureReason=" + this.failureReason + ", createdAt=" + this.createdAt + ", updatedAt=" + this.updatedAt + ", metadata=" + this.metadata + ", playbackProgress=" + this.playbackProgress + ")";
    }
}
